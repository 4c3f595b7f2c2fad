/*
 * Shows the user's records screen: a grid of play records, a grid of up to three bookshelf books,
 * and a hot-download site row. Tapping a section header opens the matching full screen. onCreate
 * builds the views. Each onResume reloads the books synchronously into static lists and rebuilds
 * the book grid, and starts a LoadRecordsTask for play records; refreshVideoGrid later installs a
 * VideoAdapter over videoRecords. dispatchPlay routes a record by its source type. A local file
 * plays directly, while an online record either goes through ActionManager behind a shared loading
 * dialog or plays its stored location through VodManager.
 */
package com.cyvolio.cloud.frame.user;

import com.cyvolio.cloud.commonview.ToastType;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.frame.cloud.CloudActivity;
import com.cyvolio.cloud.frame.novel.NovelDisplayBookRackActivity;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.search.HotDownloadUrlsActivity;
import com.cyvolio.cloud.search.ui.HotDownloadUrlView;
import com.cyvolio.cloud.util.task.ActionManager;
import com.cyvolio.cloud.util.task.PlayRequest;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.cloud.vod.playrecord.PlayRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的记录页面
 */
public class ActivityMyRecord extends BaseActivity implements View.OnClickListener {

	private static final int LIMIT_VALUE = 1000;
	
	/**
	 * VideoAdapter reads this list, so it must be non-null before refreshVideoGrid installs the
	 * adapter, because getCount calls size().
	 */
	List<PlayRecord> videoRecords ;
	/**
	 * Static, so the lists are shared by every instance of this screen; loadRecentBooks replaces
	 * both on each resume.
	 */
	public static List<Book> books;
	public static List<Book> recentBooks;

	private RelativeLayout videoLayout;
	GridView videoGrid;
	TextView videoUnderline;
	TextView videoEmptyText;

	private RelativeLayout bookLayout;
	private GridView bookGrid;
	private TextView bookUnderline;
	private TextView bookEmptyText;

	private LinearLayout siteLayout;
	private RelativeLayout hotDownloadLayout;

	public class BookAdapter extends BaseAdapter {
		Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		public BookAdapter(Context context) {
			this.context = context;
			// The cast requires a BaseActivity context; the adapter reuses that activity's image
			// loader and display options.
			BaseActivity baseActivity = (BaseActivity) context;
			imageLoader = baseActivity.imageLoader;
			displayOptions = baseActivity.options;
		}

		private class BookHolder {
			ImageView coverImage;
			TextView nameText;
			public TextView offlineTag;
		}

		/**
		 * A single field, overwritten on every getView call, so it only points at the row
		 * currently being bound.
		 */
		BookHolder currentHolder = null;

		@Override
		public int getCount() {
			// recentBooks is set by loadRecentBooks in onResume before this adapter is created, so
			// it is non-null here.
			return recentBooks.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; rows reach their book through the
			// click listener instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				currentHolder = new BookHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_record_gridview_item, null, false);
				currentHolder.coverImage = (ImageView) convertView.findViewById(R.id.gridview_item_button);
				currentHolder.nameText = (TextView) convertView.findViewById(R.id.my_record_grid_txt);
				currentHolder.offlineTag =(TextView) convertView.findViewById(R.id.novel_tv_offline_pic_bookrack);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (BookHolder) convertView.getTag();
			}
			// The placeholder is reset first so a recycled row does not keep showing the previous
			// book's cover.
			currentHolder.coverImage.setImageResource(R.drawable.my_record_bookshelf);
			String book_cover_url = recentBooks.get(position).cover;
			if (!TextUtils.isEmpty(book_cover_url)) {
				imageLoader.displayImage(book_cover_url, currentHolder.coverImage, displayOptions);
			} else {
				currentHolder.coverImage.setImageResource(R.drawable.my_record_bookshelf);
			}
			// The offline badge is shown only when BookshelfManager reports the book by its id as
			// offline.
			boolean offlineReaded = BookshelfManager.getInstance().isOffline(recentBooks.get(position).id);
			if (offlineReaded) {
				currentHolder.offlineTag.setVisibility(View.VISIBLE);
			} else {
				currentHolder.offlineTag.setVisibility(View.GONE);
			}
			Logger.log("shoulei_g", getClass() + "position---" + position + "---"
					+ Thread.currentThread().getId());
			currentHolder.nameText.setText(recentBooks.get(position).title);
			final Book book = recentBooks.get(position);
			// A new listener per bind captures the book for this position.
			convertView.setOnClickListener(new BookClickListener(this,book));
			return convertView;
		}
	}

	public class VideoAdapter extends BaseAdapter {
		private Context context;
		private ImageLoader imageLoader;
		private DisplayImageOptions displayOptions;

		public VideoAdapter(Context context) {
			this.context = context;
			BaseActivity baseActivity = (BaseActivity) context;
			imageLoader = baseActivity.imageLoader;
			displayOptions = baseActivity.options;
		}

		private class VideoHolder {
			ImageView coverImage;
			TextView nameText;
		}

		VideoHolder holder = null;

		@Override
		public int getCount() {
			return videoRecords.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new VideoHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.activity_my_record_gridview_item, null, false);
				holder.coverImage = (ImageView) convertView.findViewById(R.id.gridview_item_button);
				holder.nameText = (TextView) convertView.findViewById(R.id.my_record_grid_txt);
				convertView.setTag(holder);
			} else {
				holder = (VideoHolder) convertView.getTag();
			}
			// Passing a null URI leaves it to the display options what the cover shows, and it
			// clears any image this recycled row was showing.
			imageLoader.displayImage(null, holder.coverImage, displayOptions);
			Logger.log("shoulei_g", getClass() + "queryDb---record.get(0).cid---" + videoRecords.get(0).cid + "---"+ Thread.currentThread().getId());
			Logger.log("shoulei_g", getClass() + "position---" + position + "---" + Thread.currentThread().getId());
			// The grid label shows the record's cid.
			holder.nameText.setText(videoRecords.get(position).cid);
			final PlayRecord record = videoRecords.get(position);
			convertView.setOnClickListener(new VideoClickListener(this,record));
			return convertView;
		}
	}

	private TitleBarView titleBar = null;

	/**
	 * Passed to ActionManager.requestPlay as the callback for online play requests.
	 */
	private final TaskCallbackAdapter downloadListener = new MyRecordDownloadListener(this);

	Object lock = new Object();

	/**
	 * Static, so it is shared across instances; showLoading replaces it and dismissLoading sets it
	 * back to null.
	 */
	private static LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("shoulei_g", this.getClass() + "onCreate---"+ DeviceInfo.getSummary() + "---" + Thread.currentThread().getId());
		
	    initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Play records load asynchronously, while books are read synchronously on the next line,
		// so the book grid can be filled right away.
		fetchPlayRecords();
		loadBooks();
		// When there are no books, the underline and empty message are shown; the grid's own
		// visibility is not changed here.
		if (recentBooks.isEmpty()) {
			bookUnderline.setVisibility(View.VISIBLE);
			bookEmptyText.setVisibility(View.VISIBLE);
			bookEmptyText.setText("书架里还没有书，快去搬些回来吧！");
		} else {
			bookGrid.setVisibility(View.VISIBLE);
			// A new adapter on every resume picks up the freshly replaced recentBooks list.
			BookAdapter bookAdapter = new BookAdapter(this);
			bookGrid.setAdapter(bookAdapter);
			bookUnderline.setVisibility(View.GONE);
			bookEmptyText.setVisibility(View.GONE);
		}
		new HotDownloadUrlView(this);
		Logger.log("shoulei_g", this.getClass() + "---new HotDownloadUrlView(this).isThisShowed---" + HotDownloadUrlView.showingHistory + "---" + Thread.currentThread().getId());
		new HotDownloadUrlView(this);
		// The site row's visibility follows the static showingHistory flag as it stands after the
		// views above were constructed.
		if (HotDownloadUrlView.showingHistory) {
			siteLayout.setVisibility(View.VISIBLE);
		} else {
			siteLayout.setVisibility(View.GONE);
		}
	}

	
	protected void refreshVideoGrid(Message msg) {
		// A new adapter makes the grid re-read videoRecords from scratch.
		VideoAdapter videoAdapter = new VideoAdapter(this);
		videoGrid.setAdapter(videoAdapter);
	}

	private void initViews() {
		// The layout must be set before any findViewById call below, or they return null.
		setContentView(R.layout.activity_my_record);
		initTitleBar();

		videoLayout = (RelativeLayout) findViewById(R.id.myrecord_video_rl);
		videoLayout.setOnClickListener(this);

		videoGrid = (GridView) findViewById(R.id.myrecord_video_gv);
		videoUnderline = (TextView) findViewById(R.id.myrecord_video_tv_up_line);
		videoEmptyText = (TextView) findViewById(R.id.myrecord_video_tv);

		bookLayout = (RelativeLayout) findViewById(R.id.my_record_book_rl);
		bookLayout.setOnClickListener(this);
		bookGrid = (GridView) findViewById(R.id.myrecord_book_gv);
		bookUnderline = (TextView) findViewById(R.id.myrecord_book_tv_up_line);
		bookEmptyText = (TextView) findViewById(R.id.myrecord_book_tv);

		
		// 我的站点
		siteLayout = (LinearLayout) findViewById(R.id.myrecord_site_rl);
		hotDownloadLayout = (RelativeLayout) findViewById(R.id.c3);
		// Header rows route their clicks to onClick, which switches on the view id.
		hotDownloadLayout.setOnClickListener(this);

	}

	private void initTitleBar() {
		titleBar = new TitleBarView(this);
		titleBar.titleText.setText(BrothersApplication.instance.getString(R.string.my_record));
	}

	private void loadBooks() {
		loadRecentBooks();
	}
	/**
	 * Field initializers run in textual order, so presenter is set before presenterHelper wraps
	 * it; swapping the two lines would hand the handler a null callback.
	 */
	private TaskEvents.MessageCallback presenter = new MyRecordCallback(this);

	TaskEvents.MessageHandler presenterHelper = new TaskEvents.MessageHandler(presenter);

	private void fetchPlayRecords() {
		long startTime = 0;
		int recordType = 3;
		// The start time and record type are passed unchanged to LoadRecordsTask.
		startFetch(startTime, recordType);
	}

	private void loadRecentBooks() {
		// The previous list is emptied before the reference is replaced by the manager's list.
		if (books != null && !books.isEmpty()) {
			books.clear();
		}
		books = BookshelfManager.getInstance().getBooks();
		recentBooks = new ArrayList<Book>();
		if (!books.isEmpty()) {
			Logger.log("shoulei_g", this.getClass() + "mBooks.size()---" + books.size() + "---" + Thread.currentThread().getId());
			// The loop keeps at most the first three books: 5 books give 3 entries, 2 books give
			// 2. The non-short-circuit & evaluates both tests but gives the same result.
			for (int temp = 0; temp < 3 & temp < books.size(); temp++) {
				recentBooks.add(books.get(temp));
			}
			Logger.log("shoulei_g", this.getClass() + "mBooksOnly3.size()---" + recentBooks.size() + "---" + Thread.currentThread().getId());
		}
	}

	private void startFetch(long startTime, int recordType) {
		// start() runs the load on the task's own thread rather than on the UI thread.
		new LoadRecordsTask(this, startTime, recordType).start();
	}

	final void dispatchPlay(PlayRecord record) {
		if (record != null) {
			// Source type 0 plays a local file, 1 and 2 play online, and any other value, or a
			// null record, does nothing.
			switch (record.sourceType) {
			case 0:
				playLocalFile(record);
				break;
			case 1:
				playOnline(record);
				break;
			case 2:
				playOnline(record);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 播放本地文件
	 */
	private void playLocalFile(PlayRecord record) {
		File f = new File(record.location);
		// A missing file shows an alarm toast instead of starting playback.
		if (f.exists()) {
			VodManager.getInstance().playLocalFile(BrothersApplication.getInstance(), record.location);
		} else {
			ToastUtil.showToast(BrothersApplication.getInstance(), ToastType.XLTOAST_TYPE_ALARM, BrothersApplication.getInstance().getString(R.string.task_detail_file_noexist));
		}
	}

	final void dismissLoading() {
		// The static reference is cleared after dismissing, so the next showLoading builds a fresh
		// dialog and a second call here does nothing.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.setOnCancelListener(null);
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * 播放在线文件
	 */
	private void playOnline(PlayRecord record) {
		// Without a network the method toasts and returns before any loading dialog is shown.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			// 无网络
			ToastUtil.showToast(this, ToastType.XLTOAST_TYPE_ALARM, getString(R.string.qrcode_no_net));
			return;
		}
		switch (record.status) {
		// Status 100 sends a PlayRequest built from the record's ids through ActionManager, behind
		// a loading dialog. Any other status plays the stored location directly when it is
		// non-null.
		case 100:
			showLoading();
			PlayRequest braaiTask = new PlayRequest();
			braaiTask.requestId = record.requestId;
			braaiTask.fromPlayRecord = true;
			braaiTask.taskId = record.taskId;
			braaiTask.resourceId = record.resourceId;
			braaiTask.title = record.title;
			ActionManager.getInstance().requestPlay(lock, this, braaiTask, downloadListener);
			break;
		default:
			if (record.location != null) {
				VodPlayInfo vodRequest = new VodPlayInfo();
				vodRequest.cid = record.cid;
				vodRequest.gcid = record.gcid;
				vodRequest.title = record.title;
				vodRequest.fileSize = record.fileSize;
				vodRequest.url = record.location;
				// Source type 2 is marked as a webpage source; every other online record is marked
				// as normal.
				vodRequest.subtitle = record.sourceType == 2 ? VideoSourceType.webpage : VideoSourceType.normal;
				vodRequest.sourceId = record.sourceId;
				// The format is always set to flv for this path.
				vodRequest.format = VideoFormat.flv;
				VodManager.getInstance().play(this, vodRequest);
			}
			break;
		}
	}

	private void showLoading() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setLoadingText(this.getString(R.string.play_record_loading));
		// The cancel listener is given this activity.
		loadingDialog.setOnCancelListener(new CancelListener(this));
		loadingDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myrecord_video_rl:
			Logger.log("shoulei_g", this.getClass() + "R.id.c2---0---" + Thread.currentThread().getId());
			Intent intent_c = new Intent(this, CloudActivity.class);
			startActivity(intent_c);
			StatReporter.reportMyRecordVideo("MyRecord_video");
			break;
		case R.id.my_record_book_rl:
			Logger.log("shoulei_g", this.getClass() + "R.id.my_record_book_arrow---0---" + Thread.currentThread().getId());
			Intent intent_novel = new Intent(this, NovelDisplayBookRackActivity.class);
			startActivity(intent_novel);
			StatReporter.reportMyRecordBook("EnterMyRecord_book");
			break;
		case R.id.c3:
			// This branch opens the hot-download list without a stat report, unlike the other two.
			startActivity(new Intent(this, HotDownloadUrlsActivity.class));
			break;
		default:
			break;
		}
	}

}
