/*
 * Lets the user choose between paying and activating, and forwards the choice to
 * PaymentOrderActivity or ActivationActivity. The paystyle and nowdate extras pass through to the
 * payment page, and "from" is normalised to 3 or 0. The activation row is shown only for paystyle
 * 1, 2 or 3. After either choice this page closes itself only when it was opened with from 3.
 */
package com.cyvolio.cloud.member.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.SimpleTitleBar;
import com.cyvolio.cloud.member.activation.ui.ActivationActivity;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

public class PaymentWayActivity extends BaseActivity implements View.OnClickListener {
	
	private SimpleTitleBar titleBar;
	private RelativeLayout payLayout;
	private RelativeLayout activationLayout;
	private int fromWhere;
	private TextView hintView;
	private int payStyle = -1;
	private String nowDate = "";
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activationchoice_payway_rl:
			StatReporter2.reportPay();
			Intent intent = new Intent(this,PaymentOrderActivity.class);
			intent.putExtra("paystyle",payStyle);
			intent.putExtra("nowdate", nowDate);
			// Any "from" value other than 3, including the default 1, is forwarded as 0.
			if(fromWhere == 3){
				intent.putExtra("from", 3);
			}else{
				intent.putExtra("from", 0);
			}
			startActivity(intent);
			// With from 3 this page closes, so back from the next page skips it.
			if(fromWhere == 3){
				finish();
			}
			break;
		case R.id.activationchoice_activation_rl:
			StatReporter2.reportPay();
			Intent intent2 = new Intent(this, ActivationActivity.class);
			if(fromWhere == 3){
				intent2.putExtra("from", 3);
			}else{
				intent2.putExtra("from", 0);
			}
			startActivity(intent2);
			if(fromWhere == 3){
				finish();
			}
			break;
		case R.id.title_info_back_btn:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activationchoice);
		payStyle = getIntent().getIntExtra("paystyle", -1);
		nowDate = getIntent().getStringExtra("nowdate");
		fromWhere = getIntent().getIntExtra("from", 1);
		titleBar = (SimpleTitleBar) findViewById(R.id.activationchoice_sltitlebar);
		titleBar.setTitle(R.string.upgrade_way);
		titleBar.setBackClickListener(this);
		payLayout = (RelativeLayout) findViewById(R.id.activationchoice_payway_rl);
		payLayout.setOnClickListener(this);
		activationLayout = (RelativeLayout) findViewById(R.id.activationchoice_activation_rl);
		activationLayout.setOnClickListener(this);
		hintView = (TextView) findViewById(R.id.activationchoice_payway_weight);
		// payStyle 1 and 3 also change the hint text; other values, including -1, hide the
		// activation row.
		if(payStyle == 2){
			activationLayout.setVisibility(View.VISIBLE);
		}else if(payStyle == 1 || payStyle == 3){
			activationLayout.setVisibility(View.VISIBLE);
			hintView.setText(R.string.upgrade_way_svip);
		}else {
			activationLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this page and still passes the key to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reports an entry every time the page resumes, not only on first creation.
		StatReporter2.reportEnter();
	}
	
}
