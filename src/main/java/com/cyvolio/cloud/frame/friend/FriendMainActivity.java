/*
 * Hosts one FriendFragment in a container and routes each incoming intent through it. start()
 * launches the activity with a non-null extras bundle, and onCreate and onNewIntent both pass the
 * intent to handleIntent. handleIntent stores it as the current intent, swaps in a fresh fragment
 * carrying its extras, and reports a push click when the extras mark notification origin. The back
 * key goes first to the fragment; if the fragment does not consume it, exitToMain reads the same
 * notification flag to choose between opening the main tab screen and finishing.
 */
package com.cyvolio.cloud.frame.friend;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.FrameSection;
import com.cyvolio.cloud.model.protocol.report.StatReporter;

import java.util.List;

/**
 * Description : 朋友圈主Activity
 */
public class FriendMainActivity extends BaseActivity {
    public static final String simpleName = FriendMainActivity.class.getSimpleName();
    private BaseFragment fragment;
    /**
     * Container view inside the activity layout; each new fragment is replaced into it.
     */
    private int contentId = R.id.friend_activity_content_flay;

    public static void start(Activity activity, Bundle extra) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, FriendMainActivity.class);
        // Clears any activities stacked above an existing instance of this activity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The launched intent always carries extras, so a null bundle becomes an empty one.
        intent.putExtras(extra != null ? extra : new Bundle());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_group_main_activity);
        handleIntent(getIntent());
    }

    /**
     * Each call builds a new fragment, so every handled intent resets the page; the field keeps
     * only the latest fragment for back-key handling.
     */
    private void loadFragment(Intent intent) {
        if (intent != null) {
            fragment = new FriendFragment();
            if (intent.getExtras() != null) {
                fragment.setExtras(intent.getExtras());
            }
            FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
            mFragmentTransaction.replace(contentId, fragment);
            // Allowing state loss lets the swap run even after state was saved, for example when a
            // new intent arrives while the activity is stopped.
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 接收通知栏点击
     */
    private void reportNotificationClick(Intent oringal) {
        if (oringal != null) {
            Bundle extra = oringal.getExtras();
            if (extra != null) {
                if (extra.getBoolean("key_is_from_notification", false)) {
                    String tag = extra.getString("key_notification_tag");
                    // A missing push type is reported as -1.
                    int pushType = extra.getInt("key_push_type", -1);
                    StatReporter.reportPushResClick(tag, pushType);
                }
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) return;
        // This must run first, because loadFragment, reportNotificationClick and later exitToMain
        // all read getIntent() and so see the new intent.
        setIntent(intent);
        loadFragment(getIntent());
        reportNotificationClick(getIntent());
    }

    /**
     * 返回时：从通知栏进入则回到主界面，否则结束当前页面
     */
    private void exitToMain() {
        if (getIntent() != null) {
            Bundle extra = getIntent().getExtras();
            if (extra != null) {
                if (extra.getBoolean("key_is_from_notification", false)) {// 点击通知栏跳转过来
                    MainTabActivity.start(this, FrameSection.THUNDER.getName(), null);
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 判断是否是top Activity
     * @return 当前是top Activity则返回true 否则返回false
     */
    private boolean isTopActivity() {
        String className = "";
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
        // Looks only at the top activity of the most recently active task, since the request is
        // limited to one task.
        ComponentName top = runningTaskInfos.get(0).topActivity;
        className = top.getClassName();
        return FriendMainActivity.class.getName().equals(className); //判断是否是在最前端显示的Activity
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A fragment that handles back itself stops the event here.
            if (fragment != null && fragment.onBackPressed()) {
                return true;
            }
            exitToMain();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
