package com.cyvolio.video.business.mine.vodplay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.statistics.StatisticalReport;

/**
 * The cloud-play tab of the space screen: a search bar over the cloud-play list. A keyword
 * searches the space, an empty one brings the whole list back; a folder or a torrent opened
 * from the list takes the list's place (back returns to it).
 */
public class VodplaySearchFragment extends BaseFragment {

	private View searchBar;
	private EditText keywordEt;
	private VodplayFragment vodplayFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflateView(inflater, container, savedInstanceState, R.layout.vodplay_search_fragment);
	}

	@Override
	public void initViewProperty() {
		searchBar = getRootView().findViewById(R.id.vodplay_search_bar);
		keywordEt = (EditText) getRootView().findViewById(R.id.vodplay_search_et);
		keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
		getRootView().findViewById(R.id.vodplay_search_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		vodplayFragment = new VodplayFragment();
		vodplayFragment.setSearchFragment(this);
		getChildFragmentManager().beginTransaction()
				.replace(R.id.record_search_fragment, vodplayFragment).commit();
	}

	@Override
	public void initData() {
	}

	private void search() {
		String keyword = keywordEt.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			vodplayFragment.showNotLoggedIn();
		} else {
			StatisticalReport.getInstance().reportCloudspaceSearch(StatisticalReport.VALUE_ZERO);
			vodplayFragment.search(keyword);
		}
	}

	public void showSearchBar() {
		searchBar.setVisibility(View.VISIBLE);
	}

	public void hideSearchBar() {
		searchBar.setVisibility(View.GONE);
	}

	/** Shows the fragment of the class, with the arguments, in the container in place of the list. */
	public void showChildFragment(Fragment from, Class<? extends Fragment> fragmentClass,
			int containerId, Bundle arguments) {
		Fragment fragment = Fragment.instantiate(getActivity(), fragmentClass.getName(), arguments);
		if (fragment instanceof VodplayFragment) {
			((VodplayFragment) fragment).setSearchFragment(this);
		}
		getChildFragmentManager().beginTransaction().replace(containerId, fragment)
				.addToBackStack(null).commit();
	}

	/** The menu's 编辑 goes to the list shown. */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return getChildFragmentManager().findFragmentById(R.id.record_search_fragment).onOptionsItemSelected(item);
	}

	@Override
	public boolean onBackPressed() {
		int backStackCount = getChildFragmentManager().getBackStackEntryCount();
		if (backStackCount > 0) {
			getChildFragmentManager().popBackStack();
			if (backStackCount == 1) {
				showSearchBar();
			}
			return true;
		}
		return vodplayFragment != null && vodplayFragment.onBackPressed();
	}
}
