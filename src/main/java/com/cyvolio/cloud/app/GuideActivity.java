package com.cyvolio.cloud.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.qrcode.CameraActivity;
import com.cyvolio.cloud.tmp.PCTransferFileListActivity;

/**
 * The guide to receiving files from a PC: scan the code the PC shows to link it. Once the user has
 * used PC transfer (tmpUsed, noted by the transfer screens) the guide is skipped and the received
 * files open.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

	/** Whether the user has used PC transfer; the transfer screens set it. */
	public static boolean tmpUsed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (tmpUsed) {
			startActivity(new Intent(this, PCTransferFileListActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.guide_tmp);
		findViewById(R.id.guide_tmp_scan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, CameraActivity.class));
		finish();
	}
}
