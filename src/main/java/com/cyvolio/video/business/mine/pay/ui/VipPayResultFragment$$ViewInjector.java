/*
 * Binds the four text views of VipPayResultFragment's layout to its fields and sends clicks on the
 * finish button to onOkClicked. reset nulls the text fields.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class VipPayResultFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final VipPayResultFragment target, Object source) {
        target.userNameText = (TextView) finder.findRequiredView(source,
                R.id.vip_pay_result_username, "field 'userNameTv'");
        target.timeText = (TextView) finder.findRequiredView(source,
                R.id.vip_pay_result_time, "field 'timeTv'");
        target.payTypeText = (TextView) finder.findRequiredView(source,
                R.id.vip_pay_result_paytype, "field 'payTypeTv'");
        target.topDescText = (TextView) finder.findRequiredView(source,
                R.id.vip_pay_result_top_desc, "field 'topDescTv'");
        // The button itself is stored in no field, so reset has nothing to clear for it. The
        // listener keeps its reference to target.
        finder.findRequiredView(source, R.id.vip_pay_result_finish_btn,
                "method 'clickOkBtn'").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                target.onOkClicked();
            }
        });
    }

    public static void reset(VipPayResultFragment target) {
        target.userNameText = null;
        target.timeText = null;
        target.payTypeText = null;
        target.topDescText = null;
    }
}
