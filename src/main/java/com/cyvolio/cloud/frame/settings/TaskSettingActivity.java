package com.cyvolio.cloud.frame.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvolio.cloud.core.AppContext;

/**
 * The download settings opened from the download list's menu: automatic high speed, automatic
 * offline download, opening finished files, the mobile network prompt and the speed limit. Each
 * box saves its value in AppContext's preferences as it changes; the engine reads them there.
 */
public class TaskSettingActivity extends Activity {

    static final String[][] SWITCHES = {
            {"auto_high_speed", "自动高速通道", "true"},
            {"auto_lixian", "自动离线加速", "false"},
            {"auto_open", "下载完成后自动打开", "false"},
            {"mobile_network_prompt", "移动网络下载提醒", "true"},
            {"speed_limit_enabled", "限制下载速度", "false"},
    };

    LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("下载设置");
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        AppContext settings = AppContext.getInstance();
        for (String[] s : SWITCHES) {
            final String key = s[0];
            CheckBox box = new CheckBox(this);
            box.setText(s[1]);
            box.setTag(key);
            box.setChecked(settings.getBoolean(key, Boolean.parseBoolean(s[2])));
            box.setOnCheckedChangeListener((button, checked) -> AppContext.getInstance().put(key, checked));
            list.addView(box);
        }
        TextView limit = new TextView(this);
        limit.setText("限速 " + settings.getSpeedLimit() + " KB/s");
        list.addView(limit);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
