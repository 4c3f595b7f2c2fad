/*
 * Hosts ResourceGroupTabFragment, passing it the intent extras both as fragment arguments and
 * through setExtras. When the intent marks a launch from a notification, a push-click statistic is
 * reported first, using the notification tag and push type. Back presses go to the fragment.
 */
package com.cyvolio.cloud.frame.resource;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.model.protocol.report.StatReporter;

public class ResourceGroupTabActivity extends BaseActivity {
    private Fragment tabFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.res_group_tab_activity_layout);
        // The transaction is opened first and committed only after the fragment is built and
        // added.
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        Bundle args = getIntent().getExtras();
        // Absent extras read as false, so a normal launch skips the push report.
        boolean isFromNotification = getIntent().getBooleanExtra("key_is_from_notification", false);
        if (isFromNotification) {
            Bundle bundle = getIntent().getExtras();
            String groupId = bundle.getString("key_notification_tag");
            // A missing push type is reported as -1.
            int type = bundle.getInt("key_push_type", -1);
            StatReporter.reportPushResClick(groupId, type);
        }
        tabFragment = Fragment.instantiate(this, ResourceGroupTabFragment.class.getName(),
                args);
        ((BaseFragment) tabFragment).setExtras(args);
        ft.add(R.id.res_group_tab_container, tabFragment, ResourceGroupTabFragment.class.getName());
        // commitAllowingStateLoss does not throw if state has already been saved, but the add can
        // be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is forwarded; auto-repeats from a held key fall through. Once
        // forwarded, back is consumed whatever the fragment's onKeyDown returns.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (tabFragment != null) {
                ((ResourceGroupTabFragment) tabFragment).onKeyDown(keyCode, event);
                return true;
            }
        }
        // Any key not forwarded to the fragment gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
