package com.cyvolio.cloud.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;

import java.io.File;

/**
 * Chooses the folder shown: a writable one goes back to the caller (result OK, "path" ending in
 * a separator); any other is refused with a message.
 */
final class ConfirmClickListener implements View.OnClickListener {
	private final PathChooserActivity activity;

	ConfirmClickListener(PathChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String path = activity.dirView.getPath();
		if (path == null || !new File(path).canWrite()) {
			ToastUtil.showToast(activity, activity.getString(R.string.path_not_writable));
			return;
		}
		if (!path.endsWith(File.separator)) {
			path += File.separator;
		}
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("path", path));
		activity.finish();
	}
}
