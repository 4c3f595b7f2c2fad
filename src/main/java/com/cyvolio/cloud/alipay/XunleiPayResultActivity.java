package com.cyvolio.cloud.alipay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * Shows a payment summary from the username, time and paytype intent extras, and closes when
 * either the finish button or the back image is tapped.
 */
public class XunleiPayResultActivity extends Activity{
	
	private TextView username_text,time_text,paytype_text;
	private Button finish_btn;
	private ImageView btnBack;
	private String username,paytype,time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xunlei_pay_result);
		
		username_text = (TextView)findViewById(R.id.username);
		time_text = (TextView)findViewById(R.id.time);
		paytype_text = (TextView)findViewById(R.id.paytype);
		finish_btn = (Button)findViewById(R.id.finish_btn);
		btnBack = (ImageView)findViewById(R.id.btnBack);
		finish_btn.setOnClickListener(listener);
		btnBack.setOnClickListener(listener);
		
		username = getIntent().getStringExtra("username");
		time = getIntent().getStringExtra("time");
		paytype = getIntent().getStringExtra("paytype");
		// Each extra is applied only when present; a missing one leaves the layout's own text in
		// that view.
		if(username!=null){
			username_text.setText(username);
		}
		if(time!=null){
			// time gets a months suffix appended, so "3" is shown as 3 followed by that suffix.
			time_text.setText(time+"个月");
		}
		if(paytype!=null){
			paytype_text.setText(paytype);
		}
	}
	
	/**
	 * Shared by both views, and either one only finishes the activity.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			XunleiPayResultActivity.this.finish();
		}
	};

}
