/*
 * Binds the thirteen child views of a ShortVideoStyleHView layout into its fields. It also
 * attaches a listener to each of the three subtitle radio buttons that forwards the tap to
 * target.onClick. reset nulls the same thirteen fields, but the listeners stay attached to the
 * buttons. The view's constructor reads the five stub fields, and the button taps drive its tab
 * switching, so both depend on inject having run first.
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

public class ShortVideoStyleHView$$ViewInjector {
  /**
   * target is final so the anonymous listeners can capture it. findRequiredView reports the quoted
   * description, which names both the field and the method, if the layout lacks an ID.
   */
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.home.view.ShortVideoStyleHView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_listview_title_tv_title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_listview_subtitle_layout, "field 'mSubTitleRadioGroup'");
    target.mSubTitleRadioGroup = (RadioGroup) view;
    view = finder.findRequiredView(source, R.id.home_listview_subtitle1, "field 'mSubTitle1' and method 'onClick'");
    target.mSubTitle1 = (RadioButton) view;
    // Every tap on this button reaches ShortVideoStyleHView.onClick, which reads the button's
    // Integer tag to choose a subgroup. That tag must be set by bindData before the user can tap.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_listview_subtitle2, "field 'mSubTitle2' and method 'onClick'");
    target.mSubTitle2 = (RadioButton) view;
    // Same forwarding as the first button. The View passed in lets onClick tell the three buttons
    // apart by their tags.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.home_listview_subtitle3, "field 'mSubTitle3' and method 'onClick'");
    target.mSubTitle3 = (RadioButton) view;
    // The third tab forwards the same way. With fewer than three subgroups it is hidden, so it
    // receives no taps.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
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
    // The fourth and fifth stubs are looked up only for this view. Its five-slot arrays need all
    // five to be found.
    view = finder.findRequiredView(source, R.id.home_listview_row_child4, "field 'mVideoViewStubChild4'");
    target.mVideoViewStubChild4 = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.home_listview_row_child5, "field 'mVideoViewStubChild5'");
    target.mVideoViewStubChild5 = (ViewStub) view;
  }

  /**
   * Only references are cleared. The click listeners set in inject remain on the buttons and still
   * point at target.
   */
  public static void reset(com.cyvolio.video.business.home.view.ShortVideoStyleHView target) {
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
