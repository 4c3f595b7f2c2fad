/*
 * Binds the login form's seven view fields onto LoginFragment and wires its listeners. The account
 * field gets a TextWatcher that refreshes the delete icon after each edit. Five clickable views
 * route to the single onViewClicked, which switches on view id: login, forgot password, account
 * delete, password delete and register. reset nulls the fields, but the listeners stay attached to
 * the views.
 */
package com.cyvolio.video.business.mine.user.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class LoginFragment$$ViewInjector {
    /**
     * Must run after the layout is inflated; each findRequiredView throws if its id is absent.
     */
    public static void inject(final ButterKnife.Finder finder, final LoginFragment target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.login_fragment_tv_account, "field 'accountTv' and method 'onAccountTextChanged'");
        target.accountEt = (EditText) view;
        ((TextView) view).addTextChangedListener(new TextWatcher() {
             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count,
                     int after) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 target.updateAccountDeleteVisibility();
             }
        });
                target.pswEt = (EditText) finder.findRequiredView(source, R.id.login_fragment_tv_psw, "field 'pswTv'");
                view = (View) finder.findRequiredView(source, R.id.login_fragment_btn_login, "field 'loginBtn' and method 'onClick'");
                target.loginBtn = (Button) view;
                // Every click listener here forwards to the same onViewClicked, which tells the
                // views apart by id.
                view.setOnClickListener(
                        new View.OnClickListener() {
                          @Override
                          public void onClick(View p0) {
                            target.onViewClicked(p0);
                          }
                        });
                        target.autoLoginCb = (CheckBox) finder.findRequiredView(source, R.id.login_fragment_cb_autologin, "field 'autoLoginCb'");
                        view = (View) finder.findRequiredView(source, R.id.login_fragment_tv_forget_psw, "field 'forgetPswTv' and method 'onClick'");
                        target.forgetPswTv = (TextView) view;
                        view.setOnClickListener(
                                new View.OnClickListener() {
                                  @Override
                                  public void onClick(View p0) {
                                    target.onViewClicked(p0);
                                  }
                                });
                                view = (View) finder.findRequiredView(source, R.id.login_fragment_iv_account_delete, "field 'accountDeleteIv' and method 'onClick'");
                                target.accountDeleteIv = view;
                                view.setOnClickListener(
                                        new View.OnClickListener() {
                                          @Override
                                          public void onClick(View p0) {
                                            target.onViewClicked(p0);
                                          }
                                        });
                                        view = (View) finder.findRequiredView(source, R.id.login_fragment_iv_psw_delete, "field 'pswDeleteIv' and method 'onClick'");
                                        target.pswDeleteIv = view;
                                        view.setOnClickListener(
                                                new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View p0) {
                                                    target.onViewClicked(p0);
                                                  }
                                                });
                                        // The register button is bound only for clicks and gets no
                                        // field, so reset has nothing to clear for it.
                                        view = (View) finder.findRequiredView(source, R.id.login_fragment_btn_register, "method 'onClick'");
                                        view.setOnClickListener(
                                                new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View p0) {
                                                    target.onViewClicked(p0);
                                                  }
                                                });
  }

  /**
   * The register button has no field, so only the seven bound fields are cleared here.
   */
  public static void reset(LoginFragment target) {
    target.accountEt = null;
    target.pswEt = null;
    target.loginBtn = null;
    target.autoLoginCb = null;
    target.forgetPswTv = null;
    target.accountDeleteIv = null;
    target.pswDeleteIv = null;
  }
}
