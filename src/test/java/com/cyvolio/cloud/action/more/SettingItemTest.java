package com.cyvolio.cloud.action.more;

import static com.cyvolio.cloud.task.DownloadServiceRule.readsOn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.DownloadDirManager;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen sets the speed limit, the number of running tasks and the play quality. */
@RunWith(RobolectricTestRunner.class)
public class SettingItemTest {

    /** Clicks the clickable text shown under v; false when there is none. */
    public static boolean clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.hasOnClickListeners()) {
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (clickText(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void speedLimitTaskCountAndPlayQualityAreSet() {
        SettingItemActivity activity = Robolectric.buildActivity(SettingItemActivity.class).setup().get();

        activity.findViewById(R.id.llyt_setspeed).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editTextSpeed)).setText("200");
        assertTrue(clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.ok)));
        assertEquals(200, DownloadDirManager.getInstance().getSpeedLimit());
        assertEquals("当前限速：200KB/S", ((TextView) activity.findViewById(R.id.tvDownSpeed)).getText().toString());

        activity.findViewById(R.id.downloadNumBtn_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout3).performClick();
        assertEquals(3, DownloadDirManager.getInstance().getMaxTaskCount());
        assertEquals("3", ((TextView) activity.findViewById(R.id.downloadNum_TextView)).getText().toString());

        activity.findViewById(R.id.pq_precedence_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout1).performClick();
        assertEquals(3, VodPlayManager.getInstance().getPqLevel());
    }

    /** A limit set is lifted again with 0 (the dialog's "0为不限速"); it was refused with 本地下载限速设置失败. */
    @Test
    public void zeroLiftsTheSpeedLimit() {
        SettingItemActivity activity = Robolectric.buildActivity(SettingItemActivity.class).setup().get();
        for (String speed : new String[] { "200", "0" }) {
            activity.findViewById(R.id.llyt_setspeed).performClick();
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editTextSpeed)).setText(speed);
            assertTrue(clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.ok)));
        }
        assertEquals(0, DownloadDirManager.getInstance().getSpeedLimit());
        assertEquals(activity.getString(R.string.now_no_limit_speed),
                ((TextView) activity.findViewById(R.id.tvDownSpeed)).getText().toString());
        activity.finish();
    }

    /** A wrong 下载限速 (abc) says 请输入正确的整数 and the dialog stays open for a correction, which is then set; it closed. */
    @Test
    public void aWrongSpeedLeavesTheDialogOpenForACorrection() {
        SettingItemActivity activity = Robolectric.buildActivity(SettingItemActivity.class).setup().get();
        activity.findViewById(R.id.llyt_setspeed).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.editTextSpeed);
        field.setText("abc");
        assertTrue(clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.ok)));
        assertEquals("请输入正确的整数", ShadowToast.getTextOfLatestToast());
        assertTrue("the dialog closed", dialog.isShowing());
        field.setText("150");
        assertTrue(clickText(dialog.getWindow().getDecorView(), activity.getString(R.string.ok)));
        assertFalse(dialog.isShowing());
        assertEquals("当前限速：150KB/S", ((TextView) activity.findViewById(R.id.tvDownSpeed)).getText().toString());
        activity.finish();
    }

    /** The quality popup marks the current quality (标清) in the chosen blue and the others not; it was the other way round. */
    @Test
    public void theQualityPopupMarksTheCurrentQuality() {
        SettingItemActivity activity = Robolectric.buildActivity(SettingItemActivity.class).setup().get();
        activity.findViewById(R.id.pq_precedence_layout).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        int[] marks = { R.id.image1, R.id.image2, R.id.image3 };
        for (int i = 0; i < marks.length; i++) {
            GradientDrawable mark = (GradientDrawable) ((ImageView) popup.findViewById(marks[i])).getDrawable();
            assertEquals(i == 1, mark.getColor().getDefaultColor() == activity.getColor(R.color.common_blue));
        }
        activity.finish();
    }

    /** 同时下载任务数, 下载格式 and 播放清晰度优先 end in a row's arrow; each showed the pickers' blue chosen mark beside its value. */
    @Test
    public void thePickerRowsEndInAnArrow() {
        SettingItemActivity activity = Robolectric.buildActivity(SettingItemActivity.class).setup().get();
        for (int id : new int[] { R.id.downloadNumBtn, R.id.decodeFormatBtn, R.id.pq_precedence_imageView }) {
            assertEquals(R.drawable.arrow, shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        activity.finish();
    }

    /** A long 下载目录 folder starts a gap after its label and is shortened at its start within the row; it ran on from the label past the screen's edge. */
    @Test
    public void aLongDownloadFolderIsShortenedAfterItsLabel() {
        PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).putString("downloadPath", "/storage/" + "a/".repeat(300));
        SettingItemActivity activity = Robolectric.buildActivity(SettingItemActivity.class).setup().get();
        ViewGroup row = activity.findViewById(R.id.modify_downlaodpath);
        TextView folder = activity.findViewById(R.id.tvDownPath);
        assertTrue(folder.getLeft() + folder.getTotalPaddingLeft() > row.getChildAt(0).getRight());
        assertTrue(folder.getRight() <= row.getWidth() - row.getPaddingRight());
        assertEquals(TextUtils.TruncateAt.START, folder.getEllipsize());
        activity.finish();
    }

    /** The speed dialog's field and its hint (限速(KB/s)，0为不限速) read on the dialog's white window; both were white on it. */
    @Test
    public void theSpeedFieldReadsOnItsDialog() {
        SettingItemActivity activity = Robolectric.buildActivity(SettingItemActivity.class).setup().get();
        activity.findViewById(R.id.llyt_setspeed).performClick();
        EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.editTextSpeed);
        for (int colour : new int[] { field.getCurrentHintTextColor(), field.getCurrentTextColor() }) {
            assertTrue(readsOn(colour, Color.WHITE));
        }
        activity.finish();
    }
}
