/*
 * A process-wide singleton that holds the in-memory favorites list and routes add, delete and page
 * requests through a RecordManager bound to a DataTask. Any request made while the RecordManager
 * is busy is refused with false. Accepted changes park their records in pendingRecord or
 * pendingRecords, and the outcome arrives in onResult. onResult applies it to records by
 * ResultPo.type (12 add, 13 delete, 14 clear), notifies listeners, then calls reset() to build a
 * fresh DataTask and RecordManager for the next request. Pages arrive through onPageLoaded, which
 * appends them and computes the page count.
 */
package com.cyvolio.video.business.favorite.manager;

import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.video.business.favorite.FavoriteRecordPage;
import com.cyvolio.video.business.favorite.FavoriteRecordPo;
import com.cyvolio.video.business.mine.record.RecordManager;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.DbUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import se.emilsjolander.sprinkles.Query;

public class FavoriteManager {

	// A listener may remove itself while a result is handed out (the add screens do).
	private List<FavoriteListener> listeners = new CopyOnWriteArrayList<FavoriteListener>();

	/**
	 * reset() replaces it after every non-null onResult and every clearRecords.
	 */
	private RecordManager recordManager;

	/**
	 * Adds go in at index 0 and pages are appended at the end. getRecords hands out this live
	 * list, not a copy.
	 */
	private List<FavoriteRecordPo> records = new ArrayList<FavoriteRecordPo>();

	/**
	 * Holds the add in flight. It is inserted into records only if the type 12 result has code 0,
	 * and is dropped either way.
	 */
	private FavoriteRecordPo pendingRecord;

	/**
	 * After a successful delete these entries are removed from records and the list is cleared.
	 * deleteRecords stores the caller's own list here, so that list is emptied too.
	 */
	private List<FavoriteRecordPo> pendingRecords;

	/**
	 * -1 means no page has been loaded since start or since clearRecords.
	 */
	private int totalPages = -1;

	/**
	 * Owned by the current recordManager. removeListener cancels it when the last listener leaves.
	 */
	private DataTask dataTask;

	// The last page request's task: clearRecords drops its answer, also after onResult's reset().
	private DataTask pageTask;

	private static FavoriteManager instance;

	private FavoriteManager() {

	}

	public static FavoriteManager getInstance() {
		if (instance == null) {
			instance = new FavoriteManager();
			// reset() gives the first instance its RecordManager before any request uses it.
			instance.reset();
		}
		return instance;
	}

	public synchronized List<FavoriteRecordPo> getRecords() {
		return records;
	}

	public void addListener(FavoriteListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
	}

	/**
	 * Removing the last listener cancels whatever request the current DataTask is running.
	 */
	public void removeListener(FavoriteListener listener) {
		if (listeners.contains(listener))
			listeners.remove(listener);
		if (listeners.size() == 0) {
			dataTask.cancel();
		}
	}

	public boolean addWebFavorite(String movieid, String site, String moviename,
			String smallimgurl) {
		FavoriteRecordPo record = new FavoriteRecordPo();
		record.type = "web";
		record.movieid = movieid;
		record.site = site;
		record.moviename = moviename;
		record.smallimgurl = smallimgurl;
		return addRecord(record);
	}

	public void addFavoriteByUrl(String name, String url) {
		// Returns at once. The outcome reaches listeners through onAddResult.
		new AddFavoriteByUrlTask(name, url).execute("");
	}

	public boolean addUrlFavorite(String moviename, String url) {
		FavoriteRecordPo record = new FavoriteRecordPo();
		record.moviename = moviename;
		record.url = url;
		if (!TextUtils.isEmpty(url) && url.startsWith("bt://")) {
			record.type = "bt";
		} else {
			record.type = "url";
		}
		return addRecord(record);
	}

	public boolean addUrlFavoriteWithSize(String moviename, String url,
			String moviecid, String moviegcid, long size) {
		FavoriteRecordPo record = new FavoriteRecordPo();
		record.moviename = moviename;
		record.url = url;
		record.moviecid = moviecid;
		record.moviegcid = moviegcid;
		// Stored as a decimal string; 1048576 becomes "1048576".
		record.filesize = String.valueOf(size);
		record.type = "url";
		return addRecord(record);
	}

	public boolean addBtFavorite(String hashid, String btname) {
		FavoriteRecordPo record = new FavoriteRecordPo();
		record.btname = btname;
		record.hashid = hashid;
		record.type = "bt";
		return addRecord(record);
	}

	/**
	 * A busy RecordManager gets false with no state change. Operation 12 is set before the add so
	 * the reply matches onResult's add case.
	 */
	private boolean addRecord(FavoriteRecordPo record) {
		boolean result;
		if (recordManager.isBusy())
			result = false;
		else {
			pendingRecord = record;
			recordManager.setOperation(12);
			recordManager.addFavoriteRecord(record);
			result = true;
		}
		return result;
	}

	public boolean deleteRecords(List<FavoriteRecordPo> records) {
		boolean result;
		if (recordManager.isBusy())
			result = false;
		else {
			pendingRecords = records;
			recordManager.deleteFavoriteRecords(pendingRecords);
			result = true;
		}
		return result;
	}

	/**
	 * Only type and movieid are set, so removeAll in onResult drops only the entries that
	 * FavoriteRecordPo.equals counts as matching this stub.
	 */
	public boolean deleteWebRecord(String movieid) {
		boolean result;
		if (recordManager.isBusy())
			result = false;
		else {
			List<FavoriteRecordPo> records = new ArrayList<FavoriteRecordPo>();
			FavoriteRecordPo record = new FavoriteRecordPo();
			record.type = "web";
			record.movieid = movieid;
			records.add(record);
			pendingRecords = records;
			recordManager.deleteFavoriteRecords(records);
			result = true;
		}
		return result;
	}

	/**
	 * A pageSize of 0 or less keeps the RecordManager's previous size. pageTask remembers this
	 * DataTask so clearRecords can cancel it even after reset() has replaced dataTask.
	 */
	public boolean loadPage(int pageIndex, int pageSize) {
		boolean result;
		if (recordManager.isBusy())
			result = false;
		else {
			recordManager.setPageIndex(pageIndex);
			if (pageSize > 0) {
				recordManager.setPageSize(pageSize);
			}
			recordManager.queryFavoriteRecords();
			pageTask = dataTask;
			result = true;
		}
		return result;
	}

	/**
	 * A null result does nothing, not even reset. An unknown type notifies no one but still
	 * resets.
	 */
	public synchronized void onResult(ResultPo r) {
		if (r != null) {
			switch (r.type) {
			case 12:
				if (pendingRecord != null) {
					if (r.code == 0)
						records.add(0, pendingRecord);
					pendingRecord = null;
				}
				for (FavoriteListener listener : listeners) {
					listener.onAddResult(r);
				}
				break;
			case 13:
				if (r.code == 0 && pendingRecords != null
						&& pendingRecords.size() > 0) {
					records.removeAll(pendingRecords);
					pendingRecords.clear();
				}
				for (FavoriteListener listener : listeners) {
					listener.onDeleteResult(r);
				}
				break;
			case 14:
				// Wipes every locally stored FavoriteRecordPo row whatever the result code.
				DbUtil.deleteAll(FavoriteRecordPo.class);
				for (FavoriteListener listener : listeners) {
					listener.onClearResult(r);
				}
				break;
			}
			reset();
		}
	}

	private void reset() {
		dataTask = new DataTask();
		recordManager = new RecordManager(dataTask);
	}

	/**
	 * A null page is reported as code 2. A page that is not successful adds nothing, but its code
	 * and info still go to listeners.
	 */
	public synchronized void onPageLoaded(FavoriteRecordPage page) {
		ResultPo r;
		if (page == null) {
			r = new ResultPo(2, "获取信息失败");
		} else {
			if (page.isSuccess()) {
				if (!UserManager.getInstance().isLoggedIn()) {
					// When no user is logged in, the loaded page replaces the current list instead
					// of extending it.
					clearRecords();
				}
				try {
					// Page count uses a fixed page size of 30 whatever loadPage was given: size 61
					// gives 3 pages, size 60 gives 2.
					totalPages = page.size % 30 == 0 ? (page.size / 30) : (page.size / 30) + 1;
				} catch (Exception e) {
				}
				for (FavoriteRecordPo po : page.records) {
					po.moviename = Uri.decode(po.moviename);
					po.btname = Uri.decode(po.btname);
				}
				records.addAll(page.records);
			}
			r = new ResultPo(page.code, page.info);
		}
		for (FavoriteListener listener : listeners) {
			listener.onPageResult(r);
		}
	}

	public int getPageCount() {
		return totalPages;
	}

	/**
	 * Looks up only the local favorite_recorder table, by movieid alone, with the value
	 * SQL-escaped. A null movieid is searched as the text "null".
	 */
	public boolean isFavorited(FavoriteRecordPo po) {
		StringBuffer sb = new StringBuffer("movieid=");
		sb.append(DatabaseUtils.sqlEscapeString(String.valueOf(po.movieid)));
		FavoriteRecordPo result = Query
				.one(FavoriteRecordPo.class, String.format(
						"SELECT * FROM %s WHERE %s LIMIT 1",
						"favorite_recorder", sb.toString())).get();
		return result != null;
	}

	/**
	 * Cancels the last page request so a late page cannot refill the emptied list, then starts a
	 * fresh RecordManager.
	 */
	public synchronized void clearRecords() {
		if (pageTask != null)
			pageTask.cancel();
		reset();
		records.clear();
		totalPages = -1;
	}

	/**
	 * Callbacks run synchronously on whichever thread calls onResult or onPageLoaded, while the
	 * manager's lock is held. For AddFavoriteByUrlTask's failures that is its background thread.
	 */
	public interface FavoriteListener {
		void onAddResult(ResultPo r);

		void onDeleteResult(ResultPo r);

		void onClearResult(ResultPo r);

		void onPageResult(ResultPo r);
	}
}
