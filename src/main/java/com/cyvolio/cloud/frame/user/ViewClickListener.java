package com.cyvolio.cloud.frame.user;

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
            case 2131429043:
            case 2131429037:
            case 2131429038:
            case 2131429039:
                if (signedIn) {
                    fragment.openUserInfo();
                } else {
                    fragment.startLogin();
                }
                break;
            case 2131429045:
                if (signedIn) {
                    fragment.handler.sendEmptyMessage(3002);
                } else {
                    fragment.startLogin();
                }
                break;
            case 2131429048:
                fragment.openRegister();
                break;
            case 2131429051:
                if (signedIn) {
                    fragment.openPayment();
                } else {
                    fragment.startLogin();
                }
                break;
            case 2131429053:
                fragment.openPlayRecord();
                break;
            case 2131429057:
                PromotionUtil.openPromotionPage(fragment.getActivity());
                break;
            case 2131429060:
                fragment.startActivity(new Intent(fragment.getActivity(), NearbySettingActivity.class));
                break;
            default:
                break;
        }
    }
}
