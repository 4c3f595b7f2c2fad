/*
 * Shows a message passed in the launching Intent under INTENT_INFO_KEY. The back button closes the
 * screen. The update button starts an update check when a network is available, or shows a toast
 * if not.
 */
package com.cyvolio.cloud.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.update.UpdateChecker;
import com.cyvolio.cloud.util.AppUtils;

public class WXNotSupportedActivity extends Activity implements OnClickListener {
    public static final String INTENT_INFO_KEY = "wx_not_supoort_intent_info_key";
    
    private ImageView   mTopBarBackBtn;
    private TextView    mInfoText;
    private Button      mUpdateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_wx_notsupported);
	
	mTopBarBackBtn = (ImageView) findViewById(R.id.wx_not_supported_top_bar_back_iv);
	mInfoText = (TextView) findViewById(R.id.wx_not_supported_info_panel_text_tv);
	mUpdateBtn = (Button) findViewById(R.id.wx_not_supported_update_btn);
	
	mTopBarBackBtn.setOnClickListener(this);
	mUpdateBtn.setOnClickListener(this);
	
	Intent intent = getIntent();
	Bundle bundle = intent.getExtras();
	// Launched without any extras, the activity finishes at once. With extras but no string under
	// the key, the layout's own text is left in place.
	if(bundle==null){
	    this.finish();
	} else {
	    String infoString = bundle.getString(INTENT_INFO_KEY);
	    if(infoString!=null){
		mInfoText.setText(infoString);
	    }
	}
	
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.wx_not_supported_top_bar_back_iv:
	    finish();
	    break;
	case R.id.wx_not_supported_update_btn:
	    checkUpdateAction();
	    break;
	}
    }
    
    private void checkUpdateAction() {
	if (AppUtils.isNetworkAvailable(WXNotSupportedActivity.this)) {
	    UpdateChecker mUpdateChecker = new UpdateChecker(WXNotSupportedActivity.this);
	    // A fresh checker is made on each tap, with silent mode set before checkUpdate runs.
	    mUpdateChecker.setSilent(true);
	    mUpdateChecker.checkUpdate();
	} else {
	    // 显示提示信息
	    AppUtils.showToast(WXNotSupportedActivity.this, "无可用网络",
		    Toast.LENGTH_SHORT);
	}
    }

}
