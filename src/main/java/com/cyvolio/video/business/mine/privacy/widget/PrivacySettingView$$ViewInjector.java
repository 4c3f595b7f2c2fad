/*
 * Binds PrivacySettingView's title, password widget, forgot-password text, login password field
 * and that field's container, and routes clicks on the password widget, the forgot-password text
 * and the login and cancel buttons to the view's single onClick, which switches on the clicked id.
 * reset nulls only the five fields; the click listeners stay on the views.
 */
package com.cyvolio.video.business.mine.privacy.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class PrivacySettingView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrivacySettingView target, Object source) {
    target.titleTv = (TextView) finder.findRequiredView(source, R.id.privacy_setting_dialog_tv_title, "field 'titleTv'");
    View view;
    // One lookup serves both the field and its click listener; the description string names both,
    // for the error raised when the id is absent from the layout.
    view = finder.findRequiredView(source, R.id.privacy_setting_dialog_psw_et, "field 'pswEt' and method 'onClick'");
    target.pswEt = (PrivacyPswView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.privacy_setting_dialog_tv_forget_psw, "field 'forgetPswTv' and method 'onClick'");
    target.forgetPswTv = (TextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    // The login password field is read as a plain TextView; PrivacySettingView only needs getText
    // and setText on it.
    target.loginPswEt = (TextView) finder.findRequiredView(source, R.id.privacy_setting_dialog_et_login_psw, "field 'loginPswEt'");
    target.loginPswEtLl = finder.findRequiredView(source, R.id.privacy_setting_dialog_et_login_psw_ll, "field 'loginPswEtLl'");
    // The login and cancel buttons are bound only for their clicks and are kept in no field.
    view = finder.findRequiredView(source, R.id.privacy_setting_dialog_btn_login, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
    view = finder.findRequiredView(source, R.id.privacy_setting_dialog_btn_cancel, "method 'onClick'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View clickedView
        ) {
          target.onClick(clickedView);
        }
      });
  }

  public static void reset(PrivacySettingView target) {
    target.titleTv = null;
    target.pswEt = null;
    target.forgetPswTv = null;
    target.loginPswEt = null;
    target.loginPswEtLl = null;
  }
}
