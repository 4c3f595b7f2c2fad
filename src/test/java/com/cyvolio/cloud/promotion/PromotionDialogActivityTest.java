package com.cyvolio.cloud.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyvolio.cloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The activation-code promotion dialog shows the server's notice; "get" opens the code page. */
@RunWith(RobolectricTestRunner.class)
public class PromotionDialogActivityTest {

    @Test
    public void showsTheNoticeAndOpensTheCodePage() {
        PromotionUtil.saveCodeNotifyContent("双十一送会员", "点击领取激活码");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PromotionDialogActivity.class)
                .putExtra("dlg_type", 2);
        PromotionDialogActivity screen = Robolectric.buildActivity(PromotionDialogActivity.class, intent).setup().get();

        assertEquals("双十一送会员", screen.titleView.getText().toString());
        assertEquals("点击领取激活码", screen.messageView.getText().toString());
        assertEquals(screen.getString(R.string.YCE_gift), screen.cancelText.getText().toString());

        screen.cancelText.performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PromotionCodeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
