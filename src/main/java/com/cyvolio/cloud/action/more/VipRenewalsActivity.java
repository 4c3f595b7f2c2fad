/*
 * Membership renewal screen that shows its layout, sets the header title to the renewals string
 * and closes when the back button is pressed.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * 会员充值界面
 * @ClassName: VipRenewalsActivity
 * 
 */
public class VipRenewalsActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_viprenewals);
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.head_title_name)).setText(R.string.renewals);
	}
}
