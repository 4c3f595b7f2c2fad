/*
 * Hosts the download screen as a view pager of child fragments kept in step with action bar tabs.
 * initViewProperty always adds a local page and tab, and adds a remote page, its tab and tab
 * navigation mode only when a user is present. The shared fragments list backs the adapter, so
 * list index, tab index and pager position match. Selecting a tab moves the pager; selecting a
 * page selects the tab, sets the activity's finish gesture and starts or stops remote refresh. The
 * edit action goes to the current page, and back press is offered to the local page first.
 */
package com.cyvolio.video.business.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.local.DownloadLocalFragment;
import com.cyvolio.video.business.download.remote.RemoteDownloadFragment;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class DownLoadFragment extends BaseFragment {

    /**
     * Set by DownLoadFragment$$ViewInjector.inject and nulled by reset; initViewProperty, onResume
     * and the menu handler use it without a null check.
     */
    ViewPager viewPager;

    private ActionBar actionBar;
    /**
     * Page order: index 0 is the local fragment and index 1 the remote one when added; adapter
     * positions and tab positions both index this list.
     */
    private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
    private DownloadLocalFragment localFragment;
    private RemoteDownloadFragment remoteFragment;
    private DownloadFragmentAdapter adapter;

    @SuppressWarnings("deprecation")
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragment) {

        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragment) {
            // Tab callbacks that arrive while no pager is bound are ignored.
            if (viewPager != null) {
                viewPager.setCurrentItem(tab.getPosition());
            }
        }

        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragment) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the edit menu is inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_download);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void initViewProperty() {
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("我的下载");
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();

        // 本地下载列表
        localFragment = new DownloadLocalFragment();
        fragments.add(localFragment);

        ActionBar.Tab tab = actionBar.newTab().setText("本地下载").setTabListener(tabListener);
        actionBar.addTab(tab);

        // 远程下载列表
        if (UserManager.getInstance().getUser() != null) {
            remoteFragment = new RemoteDownloadFragment();
            fragments.add(remoteFragment);

            tab = actionBar.newTab().setText("远程下载").setTabListener(tabListener);

            actionBar.addTab(tab);

            // Tab navigation mode is set only here, so with no user the single local tab is added
            // but the bar keeps its previous mode.
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
        // Uses the child fragment manager because the pages are nested inside this fragment.
        adapter = new DownloadFragmentAdapter(this.getChildFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new PagerChangeListener());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_download, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.action_edit:
            // 编辑列表
            adapter.getItem(viewPager.getCurrentItem()).onOptionsItemSelected(item);
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onBackPressed() {
        // The local fragment may consume back by returning true; otherwise the base handling
        // decides.
        return localFragment.onBackPressed() ? true : super.onBackPressed();
    }

    private class DownloadFragmentAdapter extends FragmentPagerAdapter {

        public DownloadFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    private class PagerChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            actionBar.selectTab(actionBar.getTabAt(position));
            ((BaseActivity) getActivity()).setForbidFinishActivityGesture(position != 0);
            localFragment.setEditMode(fragments.get(position) == localFragment);
            // Example: position 1 selects tab 1, clears local edit mode and starts remote refresh;
            // position 0 sets local edit mode and stops remote refresh.
            if (fragments.get(position) instanceof RemoteDownloadFragment) {
                remoteFragment.startRefresh();
            } else {
                remoteFragment.stopRefresh();
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Posted to the pager's queue so the action bar refresh runs after onResume returns rather
        // than inside it.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.refreshActionBar((BaseActivity) getActivity());
            }
        });
    }
}
