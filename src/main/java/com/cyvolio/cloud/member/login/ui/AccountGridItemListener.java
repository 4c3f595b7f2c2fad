/*
 * Opens the union-login screen for the tapped grid entry, passing its UnionLoginInfo as the
 * EXTRA_INFO extra so that screen can show its title and page.
 */
package com.cyvolio.cloud.member.login.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.member.login.net.UnionLoginInfo;

/** Signs in with the chosen service's account on its own page (union login). */
final class AccountGridItemListener implements AdapterView.OnItemClickListener {

    final LoginActivity activity;

    AccountGridItemListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast requires the grid's adapter to return UnionLoginInfo items, or a
        // ClassCastException is thrown.
        UnionLoginInfo info = (UnionLoginInfo) parent.getItemAtPosition(position);
        Intent intent = new Intent(activity, UnionLoginActivity.class);
        intent.putExtra(UnionLoginActivity.EXTRA_INFO, info);
        activity.startActivity(intent);
    }
}
