/*
 * Binds LongVideoStyleHView's widgets from a source view by resource id, and wires the three
 * subtitle radio buttons to the view's onClick; reset clears the same thirteen fields. Each lookup
 * uses findRequiredView, so every id has to be present in the layout. LongVideoStyleHView's
 * constructor copies the five stub fields into an array right after its super call, so inject must
 * already have run by then.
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

public class LongVideoStyleHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.home.view.LongVideoStyleHView target, Object source) {
    View view;
    target.mTitle = (TextView) finder.findRequiredView(source, R.id.home_listview_title_tv_title, "field 'mTitle'");
    target.mSubTitleRadioGroup = (RadioGroup) finder.findRequiredView(source, R.id.home_listview_subtitle_layout, "field 'mSubTitleRadioGroup'");
    // The three tabs share one handler; LongVideoStyleHView.onClick tells them apart by the
    // integer tag that bindData sets, not by view id.
    view = finder.findRequiredView(source, R.id.home_listview_subtitle1, "field 'mSubTitle1' and method 'onClick'");
    target.mSubTitle1 = (RadioButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.home_listview_subtitle2, "field 'mSubTitle2' and method 'onClick'");
    target.mSubTitle2 = (RadioButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.home_listview_subtitle3, "field 'mSubTitle3' and method 'onClick'");
    target.mSubTitle3 = (RadioButton) view;
    view.setOnClickListener(new View.OnClickListener() {
      public void onClick(
        android.view.View view) {
        target.onClick(view);
      }
    });
    target.mTitleMoreLayout = (ViewGroup) finder.findRequiredView(source, R.id.home_listview_title_lin_more, "field 'mTitleMoreLayout'");
    target.mTitleMoreTextView = (TextView) finder.findRequiredView(source, R.id.home_listview_title_tv_more, "field 'mTitleMoreTextView'");
    target.mVideoGroupLayout = (ViewGroup) finder.findRequiredView(source, R.id.home_listview_item_lin, "field 'mVideoGroupLayout'");
    // These five stubs are the lazily inflated poster slots; the view fills slot 0 at double width
    // and slots 1 to 4 at column width.
    target.mVideoViewStubChild1 = (ViewStub) finder.findRequiredView(source, R.id.home_listview_row_child1, "field 'mVideoViewStubChild1'");
    target.mVideoViewStubChild2 = (ViewStub) finder.findRequiredView(source, R.id.home_listview_row_child2, "field 'mVideoViewStubChild2'");
    target.mVideoViewStubChild3 = (ViewStub) finder.findRequiredView(source, R.id.home_listview_row_child3, "field 'mVideoViewStubChild3'");
    target.mVideoViewStubChild4 = (ViewStub) finder.findRequiredView(source, R.id.home_listview_row_child4, "field 'mVideoViewStubChild4'");
    target.mVideoViewStubChild5 = (ViewStub) finder.findRequiredView(source, R.id.home_listview_row_child5, "field 'mVideoViewStubChild5'");
  }

  /**
   * Nulls every field set by inject, dropping the references to the bound views.
   */
  public static void reset(com.cyvolio.video.business.home.view.LongVideoStyleHView target) {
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
    target.mVideoViewStubChild4 = null;
    target.mVideoViewStubChild5 = null;
  }
}
