/*
 * Hosts GroupListFragment as a full page, passing "single" = true so the fragment shows its own
 * title bar with a back button.
 */
package com.cyvolio.cloud.resourcegroup;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;

public class GroupListActivity extends BaseActivity {
    public static void launch(Context context) {
        Intent intent = new Intent(context, GroupListActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets launch be called with a non-Activity context, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.group_list_activity);

        GroupListFragment fragment = new GroupListFragment();
        Bundle bundle = new Bundle();
        // GroupListFragment reads this flag in onCreateView to show its own title bar.
        bundle.putBoolean("single", true);
        fragment.setArguments(bundle);

        final FragmentManager fm = mFragmentManager;
        final FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.content_frame, fragment, "grouplistfragment");
        // commitAllowingStateLoss does not throw if state was already saved, and
        // executePendingTransactions attaches the fragment before onCreate returns.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }
}
