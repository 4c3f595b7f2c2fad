/*
 * Runs a developer console screen with switches for search and playback flags, a channel-number
 * dialog and a crash-log browser. The log browser is built in code. It lists the .log files in a
 * fixed external-storage folder, newest first, as an overlay on the root view. Tapping a name
 * shows the file's text above the list, and a long press copies that text to the clipboard. Two
 * flags record which overlay is open, so back closes the detail first, then the list, then the
 * screen. Lifting the second finger of a two-finger upward swipe also closes the screen.
 */
package com.cyvolio.video.business;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.manager.SearchManager;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.data.Util;
import com.cyvolio.video.support.manager.PartnerManager;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.ViewUtil;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Comparator;

public class ConsoleActivity extends BaseActivity {

    private static final String TOGETHER_SITCH = "together_switch";
    /**
     * Resolved once when the class loads, from the external storage path at that time.
     */
    private static final String SDCARD_LOG_DIR = Environment
            .getExternalStorageDirectory().getPath() + "/CLOUDPLAY/LOG_CRASH/";
    /**
     * Y of the first finger at ACTION_DOWN, compared when the second finger lifts.
     */
    private int startY = 0;
    /**
     * True while the log-list ScrollView sits at index 0 of root.
     */
    private boolean logListOpened = false;
    /**
     * True while a log's text view sits at index 0 of layout.
     */
    private boolean logDetailOpened = false;// 崩溃日志展开，以文本形式展示内容
    /**
     * Set by openLogList and used by onBackPressed to remove the overlays it added.
     */
    private ViewGroup root = null;
    private LinearLayout layout = null;


    Button showChannle;
    Button showLog;
    CheckBox btnTogether;
    CheckBox searchEngineEnabled;
    CheckBox btnUseRawConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.console);
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black)));
        setForbidFinishActivityGesture(true);

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_slide_out_top);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startY = (int) ev.getY();
        }
        if (ev.getPointerCount() == 2
                && ev.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
            // getY() reads the first pointer. Example: a finger down at 500 that is at 380 when
            // the second finger lifts gives 120, which is over 100, so the screen closes.
            if (startY - ev.getY() > 100) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void initViewProperty() {
        getSupportActionBar().setTitle("开发者控制台");
    }

    void togetherVideoSwitch() {
        // The stored value is flipped and written back, and the checkbox is set to match.
        boolean isOpen = !PreferenceManager.getBoolean(TOGETHER_SITCH, false);
        btnTogether.setChecked(isOpen);
        PreferenceManager.putBoolean(TOGETHER_SITCH, isOpen);
    }

    void searchEngineSwitch() {
        // Stored only in SearchManager's static field, so the choice lasts as long as the process.
        SearchManager.adviceEnabled = searchEngineEnabled.isChecked();
    }

    void searchUseRawConfigSwitch() {
        SearchManager.useAltSource = btnUseRawConfig.isChecked();
    }

    public static boolean isTogetherVideoSwithOpen() {
        // Always returns false, so initData starts this checkbox unchecked whatever value is
        // stored.
        return false;
    }

    void showChannel() {
        // The channel code is shown in hex; for example, code 255 shows as "name->0xff".
        DialogUtil.createDialog(
                this,
                "渠道号",
                PartnerManager.getChannelName(this) + "->0x"
                        + Integer.toHexString(PartnerManager.getChannelCode(this)), "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, null, null).show();
    }

    void showErrorLog() {
        openLogList();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void openLogList() {
        File files = new File(SDCARD_LOG_DIR);
        // listFiles returns null when the folder does not exist or cannot be read; the check below
        // treats that the same as an empty list.
        File[] listFiles = files.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                return pathname.getName().endsWith(".log");
            }
        });
        if (listFiles == null || listFiles.length == 0) {
            ToastUtil.showToast(this, "暂无日志");
            return;
        }
        // Newest first; see LastModifiedFileComparator.
        Arrays.sort(listFiles,new LastModifiedFileComparator());

        root = (ViewGroup) ViewUtil.getRootView((Activity) this);
        final ScrollView scroll = new ScrollView(this);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        lps.height = LinearLayout.LayoutParams.MATCH_PARENT;
        lps.width = LinearLayout.LayoutParams.MATCH_PARENT;
        scroll.setLayoutParams(lps);
        scroll.setBackgroundColor(Color.BLUE);

        layout = new LinearLayout(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        for (final File file : listFiles) {
            final TextView tv = new TextView(this);
            tv.setText(file.getName());
            tv.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG); // 下划线显示
            tv.setTextSize(20);
            tv.setTextColor(Color.WHITE);
            layout.addView(tv);

            final Context activity = this;
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only one detail view is kept: the previous one is removed from index 0
                    // before the new one goes there.
                    if (logDetailOpened) {
                        layout.removeViewAt(0);
                        logDetailOpened = false;
                    }
                    HorizontalScrollView hscroll = new HorizontalScrollView(activity);
                    hscroll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
                    hscroll.setBackgroundColor(Color.BLUE);
                    TextView tView = new TextView(activity);
                    tView.setHorizontallyScrolling(true);// TextView支持左右滑动
                    tView.setTextColor(Color.WHITE);
                    tView.setSingleLine(false);
                    try {
                        // If the file cannot be opened, the stack trace is printed and the view
                        // stays empty. If reading fails, readStream returns null.
                        String content = readStream(new FileInputStream(file));
                        tView.setText(content);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    hscroll.addView(tView);

                    // Index 0 puts the text above the names, and scrollTo moves the view up to
                    // show it.
                    layout.addView(hscroll, 0);// 放到列表顶部
                    scroll.scrollTo(0, 0);
                    logDetailOpened = true;
                }
            });

            tv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String content;
                    try {
                        content = readStream(new FileInputStream(file));
                        cmb.setText(content);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // The toast appears even when the file could not be read.
                    ToastUtil.showToast(activity, "Log已复制到剪切板");
                    return true;
                }
            });
        }
        scroll.addView(layout);

        // onBackPressed removes child 0 of root, so the overlay must stay at that index.
        root.addView(scroll, 0);// 放到内容覆盖层顶部
        logListOpened = true;

        getSupportActionBar().setTitle("开发者控制台 > 崩溃日志");
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBackPressed() {
        // Also forces portrait orientation and shows the action bar again.
        if (logDetailOpened) {
            layout.removeViewAt(0); // 移除TextView
            logDetailOpened = false;
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            this.getSupportActionBar().show();

        } else if (logListOpened) {
            root.removeViewAt(0); // 移除ScrollView
            logListOpened = false;
            getSupportActionBar().setTitle("开发者控制台");
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns the whole stream as text, or null when the stream is null or reading throws an
     * IOException. The stream is closed in every case.
     */
    private String readStream(InputStream is) {
        if (is != null) {
            StringWriter sw = new StringWriter();
            try {
                return Util.streamToString(is);
            } catch (IOException e) {
                // 读取失败时返回null
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Override
    public void initData() {
        // The search checkboxes show SearchManager's current static values, so choices made
        // earlier in the same process appear again.
        btnTogether.setChecked(isTogetherVideoSwithOpen());
        searchEngineEnabled.setChecked(SearchManager.adviceEnabled);
        btnUseRawConfig.setChecked(SearchManager.useAltSource);
    }

    private class LastModifiedFileComparator implements Comparator {

        @Override
        public int compare(Object f1, Object f2) {
            return compareByModified((File) f1, (File) f2);
        }

        public int compareByModified(File f1, File f2) {
            // The later file sorts first. Example: f1 modified at 2000 and f2 at 1000 gives -1000,
            // so f1 comes first. Returning only the sign avoids cutting the long difference down
            // to an int.
            long diff = f2.lastModified() - f1.lastModified();
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
