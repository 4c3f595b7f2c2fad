/*
 * Binds twelve views from SearchMainActivity's layout to its package-private fields and later
 * clears them again. inject looks each view up by resource id in the given source and casts it to
 * the field's type. reset sets the same twelve fields back to null.
 */
package com.cyvolio.video.business.search;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

public class SearchMainActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when the id is absent from source, and the quoted field name
   * in the failure message identifies the binding. Each cast must match the widget declared in the
   * layout, or the assignment throws ClassCastException. mDropDownPanel and mDropDownListHeader
   * are stored as plain View, so they need no cast.
   */
  public static void inject(final ButterKnife.Finder finder, final SearchMainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_result_body_lv, "field 'mSearchResult'");
    target.mSearchResult = (ActionSlideExpandableListView) view;
    view = finder.findRequiredView(source, R.id.search_empty_result_containner_rl, "field 'mResultEmptyTipsContainner'");
    target.mResultEmptyTipsContainner = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.search_empty_result_jump_btn, "field 'mJumpToSwitchEngine'");
    target.mJumpToSwitchEngine = (Button) view;
    view = finder.findRequiredView(source, R.id.search_result_view_pager, "field 'mSearchResultViewPage'");
    target.mSearchResultViewPage = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.search_hot_keywords, "field 'mHotWords'");
    target.mHotWords = (ListView) view;
    view = finder.findRequiredView(source, R.id.hot_keywords_empty, "field 'mHotWordsEmptyView'");
    target.mHotWordsEmptyView = (CommonEmptyView) view;
    view = finder.findRequiredView(source, R.id.search_resource_panel_dropdownlist, "field 'mDropDownPanel'");
    target.mDropDownPanel = view;
    view = finder.findRequiredView(source, R.id.search_resource_dropdownlist_mask_iv, "field 'mDropDownListBg'");
    target.mDropDownListBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dropdown_list_header, "field 'mDropDownListHeader'");
    target.mDropDownListHeader = view;
    view = finder.findRequiredView(source, R.id.dropdown_list_header_delete, "field 'mDropDownListHeaderDelete'");
    target.mDropDownListHeaderDelete = (ImageView) view;
    view = finder.findRequiredView(source, R.id.search_resource_sense_keyword_body_lv, "field 'mDropDownList'");
    target.mDropDownList = (ListView) view;
    view = finder.findRequiredView(source, R.id.search_resource_guide_containner, "field 'mRLGuideContainner'");
    target.mRLGuideContainner = (RelativeLayout) view;
  }

  /**
   * Clears exactly the fields inject sets, so the activity no longer refers to views from the old
   * layout; add any new binding to both methods.
   */
  public static void reset(SearchMainActivity target) {
    target.mSearchResult = null;
    target.mResultEmptyTipsContainner = null;
    target.mJumpToSwitchEngine = null;
    target.mSearchResultViewPage = null;
    target.mHotWords = null;
    target.mHotWordsEmptyView = null;
    target.mDropDownPanel = null;
    target.mDropDownListBg = null;
    target.mDropDownListHeader = null;
    target.mDropDownListHeaderDelete = null;
    target.mDropDownList = null;
    target.mRLGuideContainner = null;
  }
}
