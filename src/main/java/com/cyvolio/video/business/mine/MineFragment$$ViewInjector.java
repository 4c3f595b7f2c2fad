/*
 * Looks up each view of the mine layout by id, stores it in the matching package-private field of
 * MineFragment, and wires taps on the grid, avatar, logged-out header, privacy checkbox, unicom
 * row and three bottom views to the fragment's onItemClick, clickPrivateMode or onClick. Most of
 * these listeners call the same onClick, which tells the sources apart by view id. reset clears
 * the stored fields so the fragment no longer holds its views.
 */
package com.cyvolio.video.business.mine;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.widget.MineTopLoginedView;
import com.cyvolio.video.business.mine.widget.MineTopNologinView;
import com.cyvolio.video.framework.view.HolderViewAdapter;

public class MineFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MineFragment target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from source, and this text names the field and
    // method bound to the id in that error.
    view = finder.findRequiredView(source, R.id.mine_gridview, "field 'gridView' and method 'onItemClick'");
    target.gridView = (GridView) view;
    ((AdapterView<?>) view).setOnItemClickListener(
      new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
          // Only the position reaches the fragment. The tapped item view and the row id are
          // dropped, and the parent is cast unchecked to an adapter view of HolderViewAdapter.
          target.onItemClick((AdapterView<HolderViewAdapter>) parent, position);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_top_llayout, "field 'topLayout'");
    target.topLayout = view;
    view = finder.findRequiredView(source, R.id.mine_iv_avater, "field 'avaterIv' and method 'onClick'");
    target.avaterIv = (ImageView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.onClick(v);
        }
      });
    // The logged-in header is stored here but gets no listener.
    view = finder.findRequiredView(source, R.id.mine_top_flayout_child_rl_login, "field 'topLoginedView'");
    target.topLoginedView = (MineTopLoginedView) view;
    view = finder.findRequiredView(source, R.id.mine_top_flayout_child_rl_nologin, "field 'topNoLoginView' and method 'onClick'");
    target.topNoLoginView = (MineTopNologinView) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_private_mode_llayout, "field 'privateLayout'");
    target.privateLayout = view;
    view = finder.findRequiredView(source, R.id.mine_cb_private_mode, "field 'privateModeCb' and method 'clickPrivateMode'");
    target.privateModeCb = (CheckBox) view;
    // This is a plain click listener, not a checked-change one, so clickPrivateMode runs on every
    // tap and receives no checked state; the fragment sets the box's state itself.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.clickPrivateMode();
        }
      });
    view = finder.findRequiredView(source, R.id.mine_rl_unicom, "field 'mRltUnicom' and method 'onClick'");
    target.mRltUnicom = (RelativeLayout) view;
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mobile_unicom_txt, "field 'mTxtUnicom'");
    target.mTxtUnicom = (TextView) view;
    view = finder.findRequiredView(source, R.id.mine_bottom_experience_rlayout, "field 'experienceLayout'");
    target.experienceLayout = view;
    // This view and the next two get only a listener and no field, so reset has nothing to clear
    // for them.
    view = finder.findRequiredView(source, R.id.mine_bottom_exp_tv_get, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_bottom_exp_tv_close, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.mine_rl_help_feedback, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(android.view.View v) {
          target.onClick(v);
        }
      });
  }

  /**
   * Only the fields are nulled; the listeners set in inject stay on the views.
   */
  public static void reset(MineFragment target) {
    target.gridView = null;
    target.topLayout = null;
    target.avaterIv = null;
    target.topLoginedView = null;
    target.topNoLoginView = null;
    target.privateLayout = null;
    target.privateModeCb = null;
    target.mRltUnicom = null;
    target.mTxtUnicom = null;
    target.experienceLayout = null;
  }
}
