package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.R;
import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.frame.settings.NearbySettingActivity;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.promotion.PromotionUtil;

/**
 * The user page's entries: the account area and points open the account (or login when signed
 * out), the login button logs in or asks to log out, register registers, the membership row
 * opens payment, and the play record, benefits and settings rows open their pages.
 */
final class ViewClickListener implements View.OnClickListener {
    final UserFragment fragment;

    ViewClickListener(UserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        boolean signedIn = LoginManager.getInstance().isLoggedIn();
        switch (view.getId()) {
            case R.id.user_center_login:
            case R.id.user_center_info:
            case R.id.user_center_avatar_img:
            case R.id.user_center_counts_layout:
                if (signedIn) {
                    fragment.openUserInfo();
                } else {
                    fragment.startLogin();
                }
                break;
            case R.id.user_center_login_btn_ly:
                if (signedIn) {
                    fragment.handler.sendEmptyMessage(3002);
                } else {
                    fragment.startLogin();
                }
                break;
            case R.id.user_center_register_btn:
                fragment.openRegister();
                break;
            case R.id.user_center_pay_member_item:
                if (signedIn) {
                    fragment.openPayment();
                } else {
                    fragment.startLogin();
                }
                break;
            case R.id.user_center_vodrecord_click_ly:
                fragment.openPlayRecord();
                break;
            case R.id.user_center_fuli_center_ly:
                PromotionUtil.openPromotionPage(fragment.getActivity());
                break;
            case R.id.user_center_setting_ly:
                fragment.startActivity(new Intent(fragment.getActivity(), NearbySettingActivity.class));
                break;
            default:
                break;
        }
    }
}
