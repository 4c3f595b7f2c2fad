/*
 * Hosts a cloud-space list and an offline-space list as two pages of a ViewPager, kept in step
 * with two action bar tabs. initViewProperty builds the tabs, the child fragments and the adapter,
 * and initData then selects the starting page from the "index" argument. A tab click moves the
 * pager, and a pager swipe selects the matching tab. The static currentTab records the chosen
 * position. The edit menu item and back presses are handed to whichever child fragment is on
 * screen.
 */
package com.cyvolio.video.business.mine.vodplay;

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
import com.cyvolio.video.business.mine.offine.OfflineSpaceFragment;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 空间：云播空间与离线空间两个标签页
 */
public class VodAndOfflineFragment extends BaseFragment {
    /**
     * Static, so every instance of this fragment shares it. It is set from the index argument in
     * initData and from the selected tab's position.
     */
    public static int currentTab = 0;
    /**
     * Filled in by the view injector's inject and cleared by its reset, so it is package-private.
     * onResume and initData use it, so it must be bound before they run.
     */
    ViewPager viewPager;

    private ActionBar actionBar;
    private SpaceFragmentAdapter adapter;
    private OfflineSpaceFragment offlineSpaceFragment;
    private VodplaySearchFragment cloudSpaceFragment;
    /**
     * Backing list for the pager adapter, with cloud space at position 0 and offline space at
     * position 1. It is cleared and refilled each time initViewProperty runs.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu and onOptionsItemSelected below are called for this
        // fragment.
        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.fragment_download);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh is posted so that it runs later on the UI thread, not inside onResume
        // itself.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.refreshActionBar((BaseActivity) getActivity());
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initViewProperty() {
        // Actionbar和tab初始化(tab与viewpager的联动)
        ((BaseActivity) getActivity()).getSupportActionBar().setTitle("空间");
        actionBar = ((BaseActivity) getActivity()).getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
        // Drops any tabs the activity's action bar still carries, so only the two tabs added below
        // exist.
        actionBar.removeAllTabs();

        // Cleared first so that a repeated call does not append duplicate pages.
        fragments.clear();
        cloudSpaceFragment = new VodplaySearchFragment();
        fragments.add(cloudSpaceFragment);
        ActionBar.Tab tab = actionBar.newTab().setText("云播空间").setTabListener(tabListener);
        actionBar.addTab(tab);

        offlineSpaceFragment = new OfflineSpaceFragment();
        fragments.add(offlineSpaceFragment);
        tab = actionBar.newTab().setText("离线空间").setTabListener(tabListener);
        actionBar.addTab(tab);

        // Uses the child fragment manager, so the two pages belong to this fragment rather than to
        // the activity.
        adapter = new SpaceFragmentAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new PagerChangeListener());
    }

    @Override
    public void initData() {
        // getArguments must be non-null here. A missing "index" opens page 0, the cloud space.
        currentTab = getArguments().getInt("index", 0);
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * 如果点击了切换tab，就设置相应的viewpager item选中
     */
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {
        @Override
        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }

        @Override
        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
            // Skipped while the pager is null. The menu is still invalidated, so it is rebuilt for
            // the new tab.
            if (viewPager != null) {
                currentTab = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }
            getActivity().supportInvalidateOptionsMenu();
        }

        @Override
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        }
    };


    /**
     * Serves pages directly from fragments, so adapter positions match tab positions and getItem
     * returns the live child instances.
     */
    private class SpaceFragmentAdapter extends FragmentPagerAdapter {

        public SpaceFragmentAdapter(FragmentManager fm) {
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
            // Mirrors a swipe onto the tab bar. Tab index equals page index because tabs and pages
            // were added in the same order.
            VodAndOfflineFragment.this.actionBar.selectTab(VodAndOfflineFragment.this.actionBar.getTabAt(position));
            ((BaseActivity) getActivity()).setForbidFinishActivityGesture(position != 0);
        }

    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.playrecord_edit, menu);
        // The edit item is inflated hidden. When it is selected, onOptionsItemSelected forwards it
        // to the page on screen.
        menu.findItem(R.id.playrecord_edit).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.playrecord_edit:
                //点击后交由当前Fragment执行
                Fragment f = adapter.getItem(viewPager.getCurrentItem());
                f.onOptionsItemSelected(item);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    /**
     * 交由当前子Fragment处理，处理失败再由父类Fragment处理
     */
    @Override
    public boolean onBackPressed() {
        // Casts the page to BaseFragment, so every entry in fragments must be one. When the child
        // returns false, the default back handling runs.
        Fragment f = adapter.getItem(viewPager.getCurrentItem());
        if (f != null && ((BaseFragment) f).onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }
}
