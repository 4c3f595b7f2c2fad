package com.cyvolio.cloud.openwith;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on an installed app opens the file with it (and, with "remember" checked, opens this
 * type with it from then on); a tap on an app to download starts its download.
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
	private final OpenWithActivity activity;

	AppItemClickListener(OpenWithActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AppEntry entry = activity.displayList.get(position);
		if (entry.viewType == AppEntry.TYPE_DOWNLOAD) {
			activity.downloadFile(entry);
			activity.finish();
			return;
		}
		ResolveInfo info = activity.findResolveInfo(entry);
		if (info == null) {
			return;
		}
		String ext = FileOpener.extensionOf(activity.filePath);
		if (activity.rememberCheckBox != null && activity.rememberCheckBox.isChecked()) {
			FileOpener.rememberApp(activity, ext, info.activityInfo.packageName, info.activityInfo.name);
		}
		Intent intent = FileOpener.viewIntent(activity.filePath, ext);
		intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
