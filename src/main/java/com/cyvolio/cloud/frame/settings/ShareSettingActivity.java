package com.cyvolio.cloud.frame.settings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;

/**
 * Share settings, opened from a task's detail page: which share targets the detail page offers
 * (WeChat, WeChat moments, Sina Weibo, Tencent Weibo, QR code), kept in the "share_settings"
 * preferences, all on by default.
 */
public class ShareSettingActivity extends Activity {

    public static final String PREFS = "share_settings";
    static final String[][] TARGETS = {
            {"weixin", "微信好友"}, {"weixin_friends", "微信朋友圈"}, {"sina_weibo", "新浪微博"},
            {"tencent_weibo", "腾讯微博"}, {"qrcode", "二维码"},
    };

    public static boolean isTargetOn(Context context, String target) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(target, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分享设置");
        final SharedPreferences prefs = getSharedPreferences(PREFS, MODE_PRIVATE);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String[] t : TARGETS) {
            final String key = t[0];
            CheckBox box = new CheckBox(this);
            box.setText(t[1]);
            box.setTag(key);
            box.setChecked(prefs.getBoolean(key, true));
            box.setOnCheckedChangeListener((button, checked) -> prefs.edit().putBoolean(key, checked).apply());
            list.addView(box);
        }
        setContentView(list);
    }
}
