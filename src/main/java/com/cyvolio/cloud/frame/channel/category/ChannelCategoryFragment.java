/*
 * Builds the channel category page: a title bar, a horizontally scrolling tab strip, and a
 * ViewPager with one child fragment per tab. Tab order comes from categoryIds. getCategoryType
 * turns a position into a channel type, createFragments picks a fragment for each type, and
 * categoryIdToType turns a type back into a position for the opening page. selectTab highlights
 * one tab, scrolls the strip to centre it when needed, and records the statistics channel key. The
 * view tree is built on the first onCreateView and reused afterwards.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.choice.ChoiceFragment;
import com.cyvolio.cloud.frame.resourcegroup.ui.CommonSearchStyleTitleBar;
import com.cyvolio.cloud.model.protocol.data.MediaFilterRequest;
import com.cyvolio.cloud.web.SubjectFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * "频道"分类页面
 * 
 *
 */
public class ChannelCategoryFragment extends BaseFragment {

    private LinearLayout   tabContainer;
    ViewPager              viewPager;
    private List<BaseFragment> fragments;
    CommonSearchStyleTitleBar titleBar;
    private View.OnClickListener titleBarClickListener;

    /** Tab栏上所有tab的标题ID */
    private final int[] categoryIds = { R.string.frame_menu_category_chioce, R.string.frame_menu_category_movie,
            R.string.frame_menu_category_teleplay, R.string.frame_menu_category_variety, R.string.frame_menu_category_comic };
    /** 当前tab位置 */
    private int currentTabIndex = 0;
    View.OnClickListener tabClickListener = new TabClickListener(this);
    /**
     * These are color resource ids, resolved with getColor in selectTab before they reach the tab
     * views.
     */
    final static private int tabTextColorNormal = R.color.tab_channel_font_color_normal, 
            tabTextColorSelected = R.color.tab_channel_font_color_selected;

    ViewPager.OnPageChangeListener pageChangeListener = new TabPageChangeListener(this);
    /**
     * Set by selectTab; it is null for the choice tab, whose type has no channel key.
     */
    private String       currentChannelKey = "";//当前频道

    public ChannelCategoryFragment() {
        super();
        // Replaced by the list from createFragments when the view is first built.
        fragments = new ArrayList<BaseFragment>(8);
    }

    /**
     * 将频道类型转换为其在Tab栏中的位置
     * 
     * @param tabType
     * @return
     */
    private static int categoryIdToType(int tabType) {
        // Inverse of getCategoryType for the current tab order: 1 maps to 1, 2 to 2, 6 to 3, and 7
        // to 4. Any other value, including 9 and the -1 used for a missing argument, gives 0, the
        // first tab.
        int categoryType = 0;
        switch (tabType) {
        case 1:
            categoryType = 1;
            break;

        case 2:
            categoryType = 2;
            break;

        case 6:
            categoryType = 3;
            break;

        case 7:
            categoryType = 4;
            break;

        }
        return categoryType;
    }

    /**
     * 创建频道的分类中的各个Fragment，包括：精选、电影、电视剧、综艺和动漫
     * 
     * @return
     */
    private List<BaseFragment> createFragments() {
        // Fragments are added in tab order, so ViewPager page i belongs to tab i. With the current
        // categoryIds the types are 9, 1, 2, 6, 7, giving a ChoiceFragment and then four
        // ChannelFragments; type 8 is not produced.
        List<BaseFragment> fragments = new ArrayList<BaseFragment>(8);
        for (int i = 0; i < categoryIds.length; i++) {
            // i位置的Tab类型
            int tabType = getCategoryType(i);
            BaseFragment f = null;
            switch (tabType) {
            case 8:
                f = new SubjectFragment();
                break;
            case 9:
                f = new ChoiceFragment();
                break;
            default:
                f = new ChannelFragment();
                Bundle b = new Bundle();
                // Each ChannelFragment gets both the numeric type and its request string, for
                // example type 6 with TAB_VARIETY.
                b.putInt(ChannelFragment.ARG_TYPE_INT, tabType);
                b.putString(ChannelFragment.ARG_TYPE_STR, getReallyChannelStr(tabType));
                f.setArguments(b);
                break;
            }
            fragments.add(f);
        }
        return fragments;
    }

    private static String getReallyChannelStr(final int tabType) {
    	// Types without a case, such as 9, return the empty string.
    	String movieStr = "";
    	switch (tabType) {
			case 1:
				movieStr = MediaFilterRequest.TAB_MOVIE;
				break;
				
			case 2:
				movieStr = MediaFilterRequest.TAB_TELEPLAY;
				break;
				
			case 6:
				movieStr = MediaFilterRequest.TAB_VARIETY;
				break;
				
			case 7:
				movieStr = MediaFilterRequest.TAB_ANIME;
				break;
		}
    	new StringBuilder("getReallyChannelStr type=").append(tabType).append(",str=").append(movieStr);
    	return movieStr;
    }
    
    @SuppressLint("NewApi")
    final void selectTab(int index){
        int margin = 0;
        // Measuring first fills in the child widths read below, which matters when selectTab runs
        // right after the tabs are added.
        tabContainer.measure(tabContainer.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(tabContainer.getMeasuredWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tabContainer.setLayoutParams(layoutParams);
        int tabWidth = 0;
        for(int i=0; i<tabContainer.getChildCount(); i++){
            ChannelCategoryTabView tab = (ChannelCategoryTabView) tabContainer.getChildAt(i);
            int currentWidth = tab.getMeasuredWidth();
            // margin ends as the total width of the tabs left of index.
            if(i < index )
                margin += currentWidth;
            tabWidth += currentWidth;
            if(index != i){
                tab.setTitleColor(getResources().getColor(tabTextColorNormal));
                tab.setBadgeVisible(false);
            }else{
                tab.setTitleColor(getResources().getColor(tabTextColorSelected));
                tab.setBadgeVisible(true);
            }
        }
        int currentWidth = tabContainer.getChildAt(index).getMeasuredWidth();
        // The neighbour width is 0 for the first tab and for the last tab.
        int preWidth = index > 0 ? (index == tabContainer.getChildCount()-1 ? 0 : tabContainer.getChildAt(index-1).getMeasuredWidth()) : 0;
        int screen = DeviceInfo.getScreenWidth();
        // Offset that centres tab index. Example: screen 1080 and tabs 216 wide, index=3: 648 -
        // (1080-216)/2 = 216.
        int movePX = margin-(screen-currentWidth)/2;
        // Moving right compares the width up to and including the new tab with half the screen;
        // otherwise it compares the width from the tab to the strip's end. Example with five
        // 216-wide tabs on a 1080 screen: going from 1 to 3 gives 648+216+216=1080 >= 540, so it
        // scrolls. Going back to 1 gives 1080-216=864 >= 540, so it scrolls to 216-432=-216.
        if(currentTabIndex < index){
            if((margin + currentWidth + preWidth) >= (screen/2)){
                HorizontalScrollView scrollView= (HorizontalScrollView) tabContainer.getParent();
                scrollView.scrollTo(movePX, 0);
            }
        }else{
            if((tabWidth-margin) >= (screen/2)){
                HorizontalScrollView scrollView= (HorizontalScrollView) tabContainer.getParent();
                scrollView.scrollTo(movePX, 0);
            }
        }
        // Updated only after the scroll decision, which needs the previous index.
        currentTabIndex = index;
        int tabType = getCategoryType(index);
        // Two lookups turn the tab type into a statistics id and then that id into a channel key.
        // For tab 1, type 1 gives id 4 and key all_movie. Type 9 gives id 21, which has no key, so
        // the key is null.
        int stat_tab_id = 0;
        switch (tabType) {
        case 1:
            stat_tab_id = 4;
            break;
            
        case 2:
            stat_tab_id = 5;
            break;

        case 3:
            stat_tab_id = 9;
            break;

        case 4:
            stat_tab_id = 7;
            break;

        case 5:
            stat_tab_id = 2;
            break;

        case 6:
            stat_tab_id = 30;
            break;

        case 7:
            stat_tab_id = 20;
            break;

        case 9:
            stat_tab_id = 21;
            break;

        default:
            break;
        }
        String channel;
        switch (stat_tab_id) {
        case 2:
            channel = "all_mv";
            break;

        case 4:
            channel = "all_movie";
            break;
            
        case 5:
            channel = "all_teleplay";
            break;

        case 7:
            channel = "all_book";
            break;

        case 9:
            channel = "all_short_video";
            break;

        case 20:
            channel = "all_anime";
            break;

        case 30:
            channel = "all_variety";
            break;

        default:
            channel = null;
            break;
        }
        currentChannelKey = channel;
        new StringBuilder("mChannel == ").append(currentChannelKey);
    }
 
    /**
     * 第一页Tab中,第pos位置的Tab所显示的频道类型
     * 
     * @param pos
     *            Tab位置
     * @return 频道的分类的类型
     */
    private int getCategoryType(int pos) {
        // The movie title has no case and relies on this default of 1.
        int type = 1;
        switch (categoryIds[pos]) {
        case R.string.frame_menu_category_chioce:
            type = 9;
            break;
        case R.string.frame_menu_category_teleplay:
            type = 2;
            break;
        case R.string.frame_menu_category_variety:
            type = 6;
            break;
        case R.string.frame_menu_category_mv:
            type = 5;
            break;
        case R.string.frame_menu_category_comic:
            type = 7;
            break;
        case R.string.frame_menu_category_novel:
            type = 4;
            break;
        case R.string.frame_menu_category_short_video:
            type = 3;
            break;
        case R.string.frame_menu_category_subject:
            type = 8;
            break;
        }
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Built only once; later calls skip straight to detaching and returning the cached root.
        if (mPageRoot == null) {
            mPageRoot = (ViewGroup) inflater.inflate(
                    R.layout.channel_category_fragment, null);

            titleBarClickListener = new TitleBarClickListener(this);

            titleBar = (CommonSearchStyleTitleBar) findViewById(R.id.layout_title);

            titleBar.siteButton.setImageResource(R.drawable.titlebar_frame_left_btn);
            titleBar.siteButton.setOnClickListener(titleBarClickListener);

            titleBar.searchButton.setOnClickListener(titleBarClickListener);
            titleBar.qrcodeButton.setOnClickListener(titleBarClickListener);
            titleBar.downloadEntrance.setVisibility(View.VISIBLE);
            titleBar.downloadEntrance.setOnClickListener(titleBarClickListener);

            tabContainer = (LinearLayout) this
                    .findViewById(R.id.category_tab_container);
            
            // The screen width is split evenly, so five tabs on a 1080-wide screen are 216 each
            // and the strip exactly fills it.
            int itemWidth = DeviceInfo.getScreenWidth()/categoryIds.length;
            for (int i = 0; i < categoryIds.length; i++) {
                ChannelCategoryTabView tabView = new ChannelCategoryTabView(mActivity, getString(categoryIds[i]));
                tabView.setTag(i);
                tabView.setOnClickListener(tabClickListener);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                tabContainer.addView(tabView, param);
            }

            viewPager = (ViewPager) this.findViewById(R.id.category_view_pager);
            viewPager.setOnPageChangeListener(pageChangeListener);
            fragments = createFragments();
            BaseFragmentPagerAdapter fpa = new BaseFragmentPagerAdapter(
                    getChildFragmentManager(), fragments);
            viewPager.setAdapter(fpa);
            // Applies the initial colors and badge to the first tab before the requested page is
            // chosen.
            selectTab(0);

            int channelCategory;
            // With no arguments the page opens type 9, the choice tab; arguments without
            // channel_category give -1, which also maps to tab 0.
            Bundle b = getArguments();
            if (b == null) {
                channelCategory = 9;
            } else {
                channelCategory = b.getInt("channel_category", -1);
            }
            viewPager.setCurrentItem(categoryIdToType(channelCategory));
            new StringBuilder("setCurrentItem =").append(categoryIdToType(channelCategory));
        }

        // A view can have only one parent, so a cached root still attached to an earlier container
        // is removed before it is returned again.
        ViewParent parent = mPageRoot.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(mPageRoot);
        }

        return mPageRoot;
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// Paired with the hint and animation started in onResume; titleBar is set only in
    	// onCreateView.
    	titleBar.stopSearchHint();
    	titleBar.stopDownloadAnim();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	titleBar.startSearchHint();
        titleBar.startDownloadAnim();
    }
}
