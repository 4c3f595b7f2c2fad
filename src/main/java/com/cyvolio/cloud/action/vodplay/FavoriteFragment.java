/*
 * Reads the user's favourites from VodPlayManager page by page into records and shows their names
 * through showRecords. load resets page to 0 and asks for the first page. Each MSG_FAVORITES reply
 * appends its records and, while fewer than the total in arg2 are held, asks for the next page on
 * the same handler. A confirmed delete sends deleteFavorites, and its reply reports any error and
 * reloads from the first page.
 */
package com.cyvolio.cloud.action.vodplay;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.DetailActivity;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;
import com.cyvolio.cloud.view.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's favourites at the record service, newest first; a tap opens a movie's favourite's detail
 * page, plays a link favourite or opens a BT favourite's files, a long press offers to delete the favourite.
 */
public class FavoriteFragment extends PlayRecordFragment {
	private static final int PAGE_SIZE = 30;

	/**
	 * Kept in the same order as the adapter's rows, so a list position picks the matching record.
	 */
	private final List<PlayRecord> records = new ArrayList<PlayRecord>();
	/**
	 * The page number of the last request; 0 means the reply replaces the list.
	 */
	private int page;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == VodPlayManager.MSG_FAVORITES) {
				List<PlayRecord> loaded = (List<PlayRecord>) msg.obj;
				// On failure the records stay as they were, and showRecords shows the code.
				if (msg.arg1 == 0) {
					if (page == 0) {
						records.clear();
					}
					records.addAll(loaded);
					// An empty page ends the reading. With a total of 65, pages 0, 1 and 2 bring
					// 30, 30 and 5 records, and then 65 are held.
					if (records.size() < msg.arg2 && !loaded.isEmpty()) {
						VodPlayManager.getInstance().loadFavorites(handler, ++page, PAGE_SIZE);
					}
				}
				// Names are rebuilt from all records on each reply, so the rows show everything
				// read so far.
				List<String> names = new ArrayList<String>();
				for (PlayRecord r : records) {
					names.add(r.moviename);
				}
				showRecords(msg.arg1, names);
			} else if (msg.what == VodPlayManager.MSG_DELETE_FAVORITES) {
				// VodErrorHandler shows nothing for code 0, and the list reloads in either case.
				VodErrorHandler.handle(getActivity(), msg.what, msg.arg1, ModuleId.PlayCollection);
				load();
			}
		}
	};

	@Override
	protected int getTitleId() {
		return R.string.play_record_favorites;
	}

	@Override
	protected void load() {
		// The list already exists here, because the base view creation makes it before calling
		// load.
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete(records.get(position));
				return true;
			}
		});
		page = 0;
		VodPlayManager.getInstance().loadFavorites(handler, page, PAGE_SIZE);
	}

	@Override
	protected void play(int position) {
		PlayRecord r = records.get(position);
		// A "web" record opens its movie's detail page whatever its class. Other records are
		// chosen by class, and a record that is neither link nor BT does nothing.
		if ("web".equals(r.type)) {
			startActivity(new Intent(getActivity(), DetailActivity.class).putExtra(DetailActivity.DETAIL_MOVIEID, r.movieid)
					.putExtra(DetailActivity.DETAIL_FROMMODULEID, ModuleId.PlayCollection.getId()));
		} else if (r instanceof UrlPlayRecord) {
			UrlPlayRecord u = (UrlPlayRecord) r;
			new PlayerLauncher(getActivity()).launch(new VodInfo(u.url, u.moviename, u.cid, u.gcid, u.filesize),
					ModuleId.PlayCollection.getValue());
		} else if (r instanceof BtPlayRecord) {
			Intent intent = new Intent(getActivity(), VodBtListActivity.class);
			intent.putExtra("ac_bt_infohash", ((BtPlayRecord) r).hashid);
			intent.putExtra("ac_bt_name", ((BtPlayRecord) r).btname);
			intent.putExtra("ac_bt_from_ui", ModuleId.PlayCollection.getValue());
			startActivity(intent);
		}
	}

	private void confirmDelete(final PlayRecord record) {
		CustomDialog.AlertDialogBuilder builder = new CustomDialog.AlertDialogBuilder(getActivity());
		builder.setMessage(getString(R.string.play_record_delete_ask, record.moviename));
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Deletes only this one record.
				VodPlayManager.getInstance().deleteFavorites(handler, Collections.singletonList(record));
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
}
