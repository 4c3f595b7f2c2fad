package com.cyvolio.cloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.task.DownloadListActivity;

/**
 * A notice shown over whatever screen is in front, by "type": 100100 the task to create already
 * exists ("taskId" names it; the user may look at it in the download list), 100105 new promotions
 * are waiting (the user may open their list). It closes with its dialog.
 */
public class XLAlarmDialogActivity extends Activity {
	public static final int TYPE_TASK_EXISTS = 100100;
	public static final int TYPE_PROMOTIONS = 100105;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int type = getIntent().getIntExtra("type", 0);
		final int taskId = getIntent().getIntExtra("taskId", -1);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (type == TYPE_TASK_EXISTS) {
			builder.setMessage(R.string.alarm_task_exists).setPositiveButton(R.string.alarm_view_task,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DownloadListActivity.openDownloadListFocused(XLAlarmDialogActivity.this, taskId);
						}
					});
		} else if (type == TYPE_PROMOTIONS) {
			builder.setMessage(R.string.alarm_promotions).setPositiveButton(R.string.alarm_view_promotions,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent().setClassName(getPackageName(),
									"com.cyvolio.cloud.promotion.PromotionListActivity"));
						}
					});
		} else {
			finish();
			return;
		}
		builder.setNegativeButton(R.string.task_cancel, null).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				finish();
			}
		}).show();
	}
}
