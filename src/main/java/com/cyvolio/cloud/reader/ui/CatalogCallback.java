/*
 * Runs on the handler's thread and acts only on message 3001, which is posted with the loaded
 * ChapterList, or null on failure, as obj. Messages are dropped once the activity is destroyed.
 */
package com.cyvolio.cloud.reader.ui;

import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.reader.ChapterList;
import com.cyvolio.cloud.util.TaskEvents;

/** The catalog came (message 3001): its chapters are listed with the one being read in view. */
final class CatalogCallback implements TaskEvents.MessageCallback {
	final XLReaderCatalogActivity activity;

	CatalogCallback(XLReaderCatalogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 3001 || activity.destroyed) {
			return;
		}
		// A null obj fails instanceof, so a failed load takes the else branch.
		if (msg.obj instanceof ChapterList) {
			activity.adapter.setChapters((ChapterList) msg.obj);
			// Scrolls to the chapter being read, or to the top when the catalog lacks it.
			activity.listView.setSelection(activity.adapter.positionOf(activity.chapterId));
		} else {
			activity.listView.getEmptyView().setVisibility(View.GONE);
			ToastUtil.showToast(activity, ToastType.XLTOAST_TYPE_NORMAL, activity.getString(R.string.xl_reader_catalog_fail));
		}
	}
}
