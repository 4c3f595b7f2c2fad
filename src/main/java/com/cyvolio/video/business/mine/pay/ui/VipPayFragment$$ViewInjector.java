/*
 * Binds the views of VipPayFragment's layout to its package-visible fields and routes their clicks
 * to its choice and submit methods. inject must run on the source holding the inflated layout
 * before any of those fields is used. reset clears every field that inject set, so the fragment
 * keeps no view references afterwards.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class VipPayFragment$$ViewInjector {
    /**
     * Each lookup uses findRequiredView, so a missing id fails at once with the quoted description
     * in the message rather than leaving a null field. The casts assume each id is bound to the
     * matching widget type.
     */
    public static void inject(ButterKnife.Finder finder, final VipPayFragment target, Object source) {
        target.payLogo = (ImageView) finder.findRequiredView(source, R.id.pay_logo, "field 'payLogoIv'");
        target.titleText = (TextView) finder.findRequiredView(source, R.id.title_text, "field 'titleTextTv'");
        target.updateLayout = finder.findRequiredView(source, R.id.update_layout, "field 'updateLayoutRl'");
        target.timeLayout = finder.findRequiredView(source, R.id.time_layout, "field 'timeLayoutRl'");
        target.moneyLayout = finder.findRequiredView(source, R.id.money_layout, "field 'moneyLayoutRl'");
        // The three duration buttons are stored as CheckBox fields, but their clicks call the
        // fragment's choose methods. Those methods set the selected state and text colour
        // themselves.
        View view = finder.findRequiredView(source, R.id.one_btn,
                "field 'oneMonthCb' and method 'chooseOneMonth'");
        target.oneMonthCb = (CheckBox) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.chooseOneMonth();
            }
        });
        view = finder.findRequiredView(source, R.id.six_btn,
                "field 'sixMonthCb' and method 'chooseSixMonth'");
        target.sixMonthCb = (CheckBox) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.chooseSixMonth();
            }
        });
        // The twlve_btn id feeds the twelveMonthCb field and chooseTwelveMonth. The quoted names
        // appear only in the failure message and do not have to match the fields.
        view = finder.findRequiredView(source, R.id.twlve_btn,
                "field 'twlveMonthCb' and method 'chooseTwlveMonth'");
        target.twelveMonthCb = (CheckBox) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.chooseTwelveMonth();
            }
        });
        target.hotIcon = (ImageView) finder.findRequiredView(source, R.id.hot, "field 'hotIv'");
        target.descText = (TextView) finder.findRequiredView(source, R.id.desc, "field 'descTv'");
        target.payMoneyText = (TextView) finder.findRequiredView(source, R.id.pay_money, "field 'payMoneyTv'");
        target.countText = (TextView) finder.findRequiredView(source, R.id.count, "field 'countTv'");
        target.cellText = (TextView) finder.findRequiredView(source, R.id.cell, "field 'cellTv'");
        // The three payment rows are plain views. Each click calls a choose method that marks only
        // that row as selected.
        view = finder.findRequiredView(source, R.id.safe_layout,
                "field 'safeLayoutRl' and method 'chooseSafePay'");
        target.safeLayout = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.chooseSafePay();
            }
        });
        view = finder.findRequiredView(source, R.id.wap_layout,
                "field 'wapLayoutRl' and method 'chooseWapPay'");
        target.wapLayout = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.chooseWapPay();
            }
        });
        view = finder.findRequiredView(source, R.id.credit_layout,
                "field 'creditLayoutRl' and method 'chooseCreditPay'");
        target.creditLayout = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.chooseCreditPay();
            }
        });
        // The submit button calls submitOrder, which checks the network, the pay way and the
        // duration before placing an order.
        view = finder.findRequiredView(source, R.id.submit_order,
                "field 'submitBtn' and method 'submitOrder'");
        target.submitButton = (Button) view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.submitOrder();
            }
        });
        // The upgrade texts are bound too, although they sit in updateLayout, which the fragment
        // shows only when an upgrade price arrives.
        target.updateDaysText = (TextView) finder.findRequiredView(source, R.id.update_days, "field 'updateDaysTv'");
        target.updateMoneyText = (TextView) finder.findRequiredView(source, R.id.update_money,
                "field 'updateMoneyTv'");
        target.updateDescText = (TextView) finder.findRequiredView(source, R.id.update_desc, "field 'updateDescTv'");
    }

    /**
     * Sets every injected field back to null. It does not remove the click listeners, which stay
     * on the views and still hold target.
     */
    public static void reset(VipPayFragment target) {
        target.payLogo = null;
        target.titleText = null;
        target.updateLayout = null;
        target.timeLayout = null;
        target.moneyLayout = null;
        target.oneMonthCb = null;
        target.sixMonthCb = null;
        target.twelveMonthCb = null;
        target.hotIcon = null;
        target.descText = null;
        target.payMoneyText = null;
        target.countText = null;
        target.cellText = null;
        target.safeLayout = null;
        target.wapLayout = null;
        target.creditLayout = null;
        target.submitButton = null;
        target.updateDaysText = null;
        target.updateMoneyText = null;
        target.updateDescText = null;
    }
}
