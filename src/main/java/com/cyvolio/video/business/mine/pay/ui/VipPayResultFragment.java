/*
 * Shows the result of a VIP payment from the user name, months and payment label passed as
 * arguments. When the user confirms or goes back, it refreshes the user info and closes the
 * activity.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseFragment;

/**
 * VIP充值，用户信息
 */
public class VipPayResultFragment extends BaseFragment {

    /** 用户名 */
    TextView userNameText;

    /** 时长 */
    TextView timeText;

    /** 支付类型 */
    TextView payTypeText;

    TextView topDescText;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.vip_pay_result_fragment);
    }

    /**
     * 初始化控件属性
     */
    @Override
    public void initViewProperty() {
        setTitle(R.string.vip_pay_result_fragment_title);
    }

    @Override
    public void initData() {
        // Each text is cleared first and set only when its argument is present. A missing time
        // reads as 0 and stays blank. getArguments must be non-null, as it is when
        // VipPayFragment.onPaySuccess starts this screen.
        String username, paytype;
        int time;
        username = getArguments().getString("username");
        time = getArguments().getInt("time");
        paytype = getArguments().getString("paytype");

        userNameText.setText("");
        timeText.setText("");
        payTypeText.setText("");

        if (username != null) {
            userNameText.setText(username);
        }
        if (time != 0) {
            timeText.setText(time + "个月");
        }
        if (paytype != null) {
            payTypeText.setText(paytype);
        }
    }



    // 确定按钮
    void onOkClicked() {
        onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled. onOkClicked goes through this same path,
        // so both exits refresh and close alike.
        UserManager.getInstance().refreshUserInfo();
        getActivity().finish();
        return true;
    }

}
