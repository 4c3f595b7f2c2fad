package com.cyvolio.cloud.cloudlist;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.n;
import com.cyvolio.cloud.frame.cloud.InitCallback;

final class ListRefreshListener implements n<ListView> {
	final CloudVodList list;

	ListRefreshListener(CloudVodList list) {
		this.list = list;
	}

	@Override
	public void a() {
		// Pulls are ignored in edit mode. Before the first load, a full load runs; after that,
		// access$9500 with true.
		if (!list.editMode) {
			if (list.loaded) {
				CloudVodList.access$9500(list, true);
			} else {
				list.loadList((InitCallback) null);
			}
		}
	}

	@Override
	public void b() {
	}
}
