/*
 * Finds each child view of a PlayRecordHView layout by resource ID, casts it, and stores it in the
 * matching field; reset clears those fields again. PlayRecordHView copies the three stub fields
 * into an array in its constructor, so inject must have filled them by then. reset nulls all
 * eleven references and leaves the views themselves untouched.
 */
package com.cyvolio.video.business.home.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class PlayRecordHView$$ViewInjector {
  /**
   * source is the root the Finder searches in. findRequiredView fails with the quoted field
   * description in its message when the layout lacks an ID, so a missing view shows up here rather
   * than as a later null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.home.view.PlayRecordHView target, Object source) {
    // One local is reused for every lookup. Each result is cast to the field's declared type, so a
    // layout element of another widget type throws ClassCastException at that line.
    View view;
    view = finder.findRequiredView(source, R.id.home_listview_title_tv_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_listview_subtitle_layout, "field 'mSubTitleRadioGroup'");
    target.mSubTitleRadioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.home_listview_subtitle1, "field 'mSubTitle1'");
    target.mSubTitle1 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.home_listview_subtitle2, "field 'mSubTitle2'");
    target.mSubTitle2 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.home_listview_subtitle3, "field 'mSubTitle3'");
    target.mSubTitle3 = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.home_listview_title_lin_more, "field 'mTitleMoreLayout'");
    target.mTitleMoreLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.home_listview_title_tv_more, "field 'mTitleMoreTextView'");
    target.mTitleMoreTextView = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_listview_item_lin, "field 'mVideoGroupLayout'");
    target.mVideoGroupLayout = (ViewGroup) view;
    view = finder.findRequiredView(source, R.id.home_listview_row_child1, "field 'mVideoViewStubChild1'");
    target.mVideoViewStubChild1 = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.home_listview_row_child2, "field 'mVideoViewStubChild2'");
    target.mVideoViewStubChild2 = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.home_listview_row_child3, "field 'mVideoViewStubChild3'");
    target.mVideoViewStubChild3 = (ViewStub) view;
  }

  /**
   * Clears every field that inject set, in the same order.
   */
  public static void reset(com.cyvolio.video.business.home.view.PlayRecordHView target) {
    target.mTitle = null;
    target.mSubTitleRadioGroup = null;
    target.mSubTitle1 = null;
    target.mSubTitle2 = null;
    target.mSubTitle3 = null;
    target.mTitleMoreLayout = null;
    target.mTitleMoreTextView = null;
    target.mVideoGroupLayout = null;
    target.mVideoViewStubChild1 = null;
    target.mVideoViewStubChild2 = null;
    target.mVideoViewStubChild3 = null;
  }
}
