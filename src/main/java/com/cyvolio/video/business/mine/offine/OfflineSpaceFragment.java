/*
 * Hosts the offline task list as a child fragment of this tab and passes the menu's item
 * selections and the back key on to it.
 */
package com.cyvolio.video.business.mine.offine;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseFragment;

/** The offline space tab of the space screen: holds the offline task list. */
public class OfflineSpaceFragment extends BaseFragment {

	private OfflineFragment offlineFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, container, savedInstanceState, R.layout.offline_space_fragment);
	}

	@Override
	public void initViewProperty() {
		offlineFragment = new OfflineFragment();
		// Each call replaces whatever the container held with a new list fragment.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.offline_space_container, offlineFragment).commit();
	}

	@Override
	public void initData() {
	}

	/** The menu's 编辑 goes to the offline list. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false until initViewProperty has created the child.
		return offlineFragment != null && offlineFragment.onOptionsItemSelected(item);
	}

	@Override
	public boolean onBackPressed() {
		return offlineFragment != null && offlineFragment.onBackPressed();
	}
}
