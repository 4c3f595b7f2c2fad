/*
 * Binds a PrivacyPswView's password field and its four indicator checkboxes from the inflated
 * layout, and clears those references again in reset; ButterKnife.inject(this) in the view's
 * constructor reaches inject.
 */
package com.cyvolio.video.business.mine.privacy.widget;

import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class PrivacyPswView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrivacyPswView target, Object source) {
    target.pswEt = (EditText) finder.findRequiredView(source, R.id.privacy_psw_view_et, "field 'mPswEt'");
    // The array order cb_1 to cb_4 is the index order onTextChanged fills, so the i-th typed
    // character checks pswCbs[i].
    target.pswCbs = ButterKnife.Finder.arrayOf(new CheckBox[]{(CheckBox) finder.findRequiredView(source, R.id.privacy_psw_view_cb_1, "mPswCbs"), (CheckBox) finder.findRequiredView(source, R.id.privacy_psw_view_cb_2, "mPswCbs"), (CheckBox) finder.findRequiredView(source, R.id.privacy_psw_view_cb_3, "mPswCbs"), (CheckBox) finder.findRequiredView(source, R.id.privacy_psw_view_cb_4, "mPswCbs")});
  }

  public static void reset(PrivacyPswView target) {
    target.pswEt = null;
    target.pswCbs = null;
  }
}
