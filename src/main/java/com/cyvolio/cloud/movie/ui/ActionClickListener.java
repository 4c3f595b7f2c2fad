/*
 * Handles taps on a movie row's action button: it opens the resource page, cancels or makes a
 * reservation, or first shows a source-selection dialog. It returns early while the item's id is
 * in the fragment's pending history, or when the network is down, in which case it shows an alarm
 * toast. Reservation changes go through MovieFragment.setBookState with request type 3 or 2. The
 * id is then added to history and the adapter refreshed, so the row shows a pending label until
 * MovieHandler removes the entry.
 */
package com.cyvolio.cloud.movie.ui;

import android.content.Context;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.thunder.ui.SourceSelectDialog;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.web.WebLauncher;

final class ActionClickListener implements View.OnClickListener {
	final MovieItem item;
	final MovieListAdapter adapter;
	
	ActionClickListener(MovieListAdapter listAdapter, MovieItem movieItem) {
		adapter = listAdapter;
		item = movieItem;
	}

	@Override
	public final void onClick(View v) {
		// A request already pending for this item blocks repeat taps, so no duplicate request is
		// sent.
		if(adapter.fragment.containsHistory(item.id))
			return;
		if(!NetworkUtil.isNetworkConnected(adapter.fragment.getApplicationContext())) {
			Context context = adapter.fragment.getApplicationContext();
			ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
			ToastUtil.showToast(context, toastType, adapter.fragment.getApplicationContext().getString(R.string.title_network_error));
			return;
		}
		if(item.resourceCount > 0) {
			String url = item.resourceUrl;
			// Reserved items get "&collect=1" and others "&collect=0"; the leading "&" presumes
			// resourceUrl already carries a query string.
			url += ("&collect=" + (item.reserveState == 1 ? 1 : 0));
			String title = adapter.fragment.getString(R.string.text_webheader_moviecourse);
			WebLauncher.getInstance();
			WebLauncher.openUrl(adapter.fragment.mActivity, url, title);
		} else if(item.reserveState == 1) {
			// request type 3 cancels the reservation
			MovieFragment.setBookState(adapter.fragment, item, 3);
			MovieFragment.addHistory(adapter.fragment, item.id);
		} else if(adapter.fragment.firstClick) {
			// One dialog instance is kept on the fragment and reused; an existing one is dismissed
			// before its callbacks are rebound.
			if(adapter.fragment.thunderUi == null)
				adapter.fragment.thunderUi = new SourceSelectDialog(adapter.fragment.mActivity);
			else
				adapter.fragment.thunderUi.dismiss();
			adapter.fragment.thunderUi.setCallback(new ConfirmCallback(this));
			adapter.fragment.thunderUi.setOnDismissListener(new DismissListener(this));
			adapter.fragment.thunderUi.show();
			// Clearing and then persisting the flag makes every later tap reserve directly without
			// the dialog.
			MovieFragment.clearFirstClick(adapter.fragment);
			MovieFragment.saveFirstClick(adapter.fragment.firstClick);
			return;
		} else {
			// request type 2 makes a reservation
			MovieFragment.setBookState(adapter.fragment, item, 2);
			MovieFragment.addHistory(adapter.fragment, item.id);
		}
		adapter.fragment.refreshAdapter();
	}
}
