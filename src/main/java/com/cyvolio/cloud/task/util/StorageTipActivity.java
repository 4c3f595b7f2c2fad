/*
 * Fills the layout's path text with the download folder from StoragePaths, formatted into the
 * storage_tip_text string. The OK button just finishes the activity.
 */
package com.cyvolio.cloud.task.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.StoragePaths;

/**
 * Shown once, after the first download task is made: where downloaded files are kept.
 */
public class StorageTipActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_tip);
		((TextView) findViewById(R.id.storage_tip_path)).setText(
				getString(R.string.storage_tip_text, StoragePaths.getDownloadPath()));
		findViewById(R.id.storage_tip_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
