/*
 * Hosts the book reader screen. It reads the book id, chapter, charset and display data from the
 * fragment extras and loads the book through BookshelfManager, from the shelf cache when one
 * exists and otherwise through the network listeners. Chapter and cache work is posted as numbered
 * messages to uiHandler, which XLReaderMessageCallback receives. PageLoader, PageRenderer and
 * XLReaderScanView share the loaded text, font size and day or night mode. The day/night choice is
 * kept in the "xreadernight" preferences and read on every onCreateView. A connectivity receiver
 * and a system brightness observer are registered while the view lives and removed in onDestroy.
 */
package com.cyvolio.cloud.reader.ui;

import com.cyvolio.cloud.commonview.ToastType;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.XLAlarmDialog;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.reader.Book;
import com.cyvolio.cloud.reader.BookshelfManager;
import com.cyvolio.cloud.reader.Chapter;
import com.cyvolio.cloud.reader.ChapterList;
import com.cyvolio.cloud.reader.ReadRecord;
import com.cyvolio.cloud.reader.core.PageLoader;
import com.cyvolio.cloud.reader.core.PageRenderer;
import com.cyvolio.cloud.reader.core.ReaderSettings;
import com.cyvolio.cloud.reader.core.XLReaderScanView;
import com.cyvolio.cloud.reader.source.BookSource;
import com.cyvolio.cloud.reader.task.CacheTask;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.app.NightModeManager;
import com.cyvolio.cloud.engine.download.book.task.DownloadTask;
import com.cyvolio.cloud.task.TaskScheduler;

import java.io.File;
import java.io.IOException;

public class XLReaderFragment extends BaseFragment  implements View.OnClickListener{

	private final String logTag = "XLReaderFragment";
	private XLAlarmDialog switchSourceDialog;
	private XLAlarmDialog networkDialog;
	Book bookInfo; 
	ReaderMenu menuView;
	private View cacheButton;
	private TextView cacheProgressText;
	DownloadTask downloadTask;
	ImageView cacheNewBadge;
	private TextView typefaceButton;
	private View typefacePanel;
	private TextView fontSmallButton;
	private TextView fontLargeButton;
	private SourceChooserDialog sourceChooser;
	private FrameLayout contentFrame;
	XLReaderScanView scanView;
	PageLoader pageLoader;
	PageRenderer pageRenderer;
	RelativeLayout titleBarLayout;
	ReadState readState;
	private XLAlarmDialog addShelfDialog;
	private String currentSource = "";
	/**
	 * Message ids sent through uiHandler; the callback built from this fragment tells them apart,
	 * so each id must stay distinct within this range.
	 */
	private final int msgBookTitle = 5001;
	private final int msgHideTitle = 5002;
	private final int msgLoadCachedChapter = 5003;
	private final int msgLoadChapter = 5004;
	private final int msgChapterLoaded = 5005;
	private final int msgSwitchSource = 5006;
	private final int msgSourceChanged = 5007;
	private final int msgCacheStart = 5008;
	private final int msgCacheResume = 5009;
	private final int msgCachePause = 5010;
	private final int msgCacheStop = 5011;
	private final int msgCacheProgress = 5012;
	private final int msgCacheFinished = 5013;
	
	/**
	 * Set first thing in onDestroy so that loadChapter, loadChapterFromCache and onCacheClick stop
	 * posting messages once teardown has begun.
	 */
	boolean isDestroyed = false;
	boolean needsReload = false;
	/**
	 * Set from the next flag of a chapter load and read once by openBook: when true the file is
	 * opened without a ChunkCallback and a ReadProgressListener is attached instead; openBook
	 * clears it after a successful open.
	 */
	private boolean skipCache = false;
	private TextView nightButton = null;

	String bookId = "";
	/**
	 * Starts at -1 and is overwritten from the "chapterid" extra, then by every loadChapter and
	 * loadChapterFromCache call.
	 */
	long chapterId = -1L;	
	/**
	 * Default used only until readExtrasAndLoad copies the "charset" extra, which is then passed
	 * to PageLoader.open and to the catalog screen.
	 */
	String charset = "UTF-8";
	long lastSaveTime = 0;
	View loadingView = null;
	private View cacheLayout;
	private View cacheLoadingView = null;
	boolean isLoading = false;

	double readProgress = 0;
	private XLReaderNetChangeReceiver netChangeReceiver;
	String author = "";

	boolean isNightMode = false;

	private boolean nightObserverRegistered = false;
	/**
	 * Holds the value taken from pageLoader.getCurrentOffset() when the typeface panel opens, and
	 * is handed to pageLoader.relayout on every font size change.
	 */
	private int brightness = 0;

	/**
	 * Same coding as getNetworkType: -1 no network, 0 mobile, 1 any other connection; first filled
	 * in onCreateView.
	 */
	int networkType = -1;
	private final TaskEvents.MessageCallback downloadCallback = new XLReaderMessageCallback(this);
	TaskEvents.MessageHandler uiHandler;
	{
		// Runs after the field initializer of downloadCallback because Java runs field and
		// instance initializers in textual order, so the handler always gets a non-null callback.
		uiHandler = new TaskEvents.MessageHandler(downloadCallback);
	}

	/**
	 * Maps connectivity to a small code, for example mobile data gives 0, Wi-Fi gives 1 and no
	 * connection gives -1.
	 */
	final int getNetworkType() {
		if (NetworkUtil.isNetworkAvailable(mActivity)) {
			return NetworkUtil.isMobileNetwork(mActivity) ? 0 : 1;
		} else {
			return -1;
		}
	}

	/**
	 * Bound to this fragment and attached to every new XLReaderNetChangeReceiver created in
	 * onCreateView.
	 */
	private XLReaderNetChangeReceiver.NetChangeListener netChangeListener = new ReaderNetChangeListener(this);
	BookshelfManager.OnBookLoadListener bookListener = new BookLoadListener(this);

	BookshelfManager.OnChapterLoadListener chapterListener = new ChapterLoadListener(this);

	/**
	 * Dispatches all title bar, toolbar and cache clicks registered in initViews and onCreateView
	 * by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_left:
			if (mActivity != null) {
				// checkAddShelf returns true when it has shown the add-to-shelf dialog, so the
				// activity is finished only when no dialog was needed.
				if (!checkAddShelf()) {
					mActivity.finish();
				}
			}
			// Runs whether or not the activity finishes.
			unregisterBrightnessObserver();
			break;

		case R.id.titlebar_title:
			// The chooser is built once and reused, but the current source and a fresh listener
			// holding it are set on every click so the dialog reflects the latest source.
			if (sourceChooser == null) {
				sourceChooser = new SourceChooserDialog(mActivity);
				sourceChooser.setHeader(getString(R.string.xl_reader_curcapter_source));
			}

			sourceChooser.setCurrentSource(currentSource);
			sourceChooser.setSourceSelectListener(new SourceSelectListener(mActivity, currentSource));

			sourceChooser.show();
			break;

		case R.id.titlebar_right:
			StatReporter.reportClickXLReaderButton("source");
			if (menuView.isMenuShown()) {
				menuView.setMenuVisibility(View.GONE);
			} else {
				// A source already picked for this chapter is shown straight away with no network
				// use.
				BookSource source = menuView.getSelectedSource(chapterId);
				if (source != null) {
					// 已有选择的章节源记录，直接显示
					menuView.showSources(chapterId, null, source);
					menuView.setMenuVisibility(View.VISIBLE);
				} else if (NetworkUtil.isNetworkAvailable(mActivity)) {
					menuView.showSources(chapterId, null, null);
					// A new CacheTask starts only when none exists, the previous one finished, or
					// it belongs to another chapter, so repeated clicks on the same chapter reuse
					// the running task.
					if (cacheTask == null || cacheTask.isFinish() || cacheTask.getChapterId() != chapterId) {
						cacheTask = new CacheTask(uiHandler, null, chapterId);
						cacheTask.start(bookId, chapterId);
					}
					menuView.setMenuVisibility(View.VISIBLE);
				} else {
					ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
							getString(R.string.net_disable));
				}
			}
			break;
		case R.id.bookreader_title_rlay:
			uiHandler.obtainMessage(msgBookTitle).sendToTarget();
			break;

		case R.id.book_asub_btn:
			changeFontSize(false);
			break;

		case R.id.book_aplus_btn:
			changeFontSize(true);
			break;

		case R.id.bookshelf_btn:
			StatReporter.reportClickXLReaderButton("catalog");
			// Shadows the field of the same name but holds the same value, as getCurrentChapterId
			// returns the field.
			long chapterId = getCurrentChapterId();

			Intent intent = new Intent(mActivity, XLReaderCatalogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("bookid", bookId);
			bundle.putLong("chapterid", chapterId);
			bundle.putString("charset", charset);
			// The catalog is handed to BookshelfManager so the catalog screen can read it; request
			// code 3001 identifies the result when the catalog activity returns.
			if (bookInfo != null && bookInfo.catalog != null) {			
				BookshelfManager.getInstance().setCachedChapters(bookInfo.catalog);
			}

			intent.putExtras(bundle);
			mActivity.startActivityForResult(intent, 3001);
			break;

		case R.id.bookshelf_night:

			int day = 0;
			SharedPreferences shared = mActivity.getSharedPreferences("xreadernight",
					Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			// Stored type 0 means day and 1 means night; a click flips between them, e.g. 0
			// switches page layout, button icon and loading background to night and stores 1.
			int type = shared.getInt("xreaderdaytype", 0);
			if (type == 0) {
				nightButton.setBackgroundResource(R.drawable.xreader_read_day);
				applyReadSettings(1);
				day = 1;
				loadingView.setBackgroundColor(mActivity.getResources().getColor(
						R.color.xreader_night_read_bg));
				NightModeManager.getInstance().applyNightMode(mActivity);
				StatReporter.reportClickXLReaderButton("xreadernightstyle");
			} else if (type == 1) {
				nightButton.setBackgroundResource(R.drawable.xreader_read_night);
				applyReadSettings(0);
				day = 0;
				loadingView.setBackgroundColor(mActivity.getResources().getColor(
						R.color.common_content_bkg_color));
				NightModeManager.getInstance().setThemeType(2);
				NightModeManager.getInstance().applyTheme(2);
				StatReporter.reportClickXLReaderButton("xreaderdaystyle");
			} else {
				day = type;
			}
			if (editor != null) {
				editor.putInt("xreaderdaytype", day);
				// commit writes the preference synchronously, so the next onCreateView reads the
				// new mode.
				editor.commit();
			}
			// Registers the brightness observer if the global night type allows it and it is not
			// yet registered.
			enableNightObserver();
			scanView.setReadMode(day, mActivity);
			scanView.refresh();

			break;

		case R.id.booktypeface_btn:
			StatReporter.reportClickXLReaderButton("font");
			// Passing the current visibility makes the call a toggle: a shown panel is hidden, a
			// hidden one is opened.
			toggleTypefacePanel(typefacePanel.isShown());
			break;
		case R.id.bookcache_btn:
			StatReporter.reportClickXLReaderButton("cache");
			// Caching needs the catalog; before it has loaded the click does nothing.
			if (bookInfo == null || bookInfo.catalog == null) {
				return;
			}
			// 如果没在书架上，加入书架
			if (!BookshelfManager.getInstance().isOnShelf(bookId)) {
				// A book cached while off the shelf is first added and marked recent, so the
				// cached content has a shelf entry.
				BookshelfManager.getInstance().updateBook(bookInfo);
				BookshelfManager.getInstance().markRecent(bookId);
			}
			onCacheClick();
			break;
		case R.id.book_cache_loading_rly:
			showPauseDownloadDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * Loads a color state list from an XML resource and applies it as the text color; any parse
	 * failure is swallowed and the view keeps its previous color.
	 */
	private void applyTextColorSelector(TextView view) {
		XmlResourceParser xml = getResources().getXml(R.drawable.login_reg_forget_btn_selector);
		try {
			ColorStateList textColorList = ColorStateList.createFromXml(getResources(), xml);
			view.setTextColor(textColorList);
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the stored font size index one step within 0 to FONT_SIZES.length - 1 and relays the
	 * pages out only when the index actually changed. At either limit the index is rewritten with
	 * the limit value and no relayout happens; for example at index 0 a decrease stores 0 again.
	 * The button colors are updated with the resulting index in every case.
	 */
	private void changeFontSize(boolean bigger) {
		int size = ReaderSettings.getFontSizeIndex(mActivity);
		if (bigger) {
			if (size < ReaderSettings.FONT_SIZES.length - 1) {
				ReaderSettings.setFontSizeIndex(mActivity, ++size);
				pageLoader.setFontSize(size);
				pageLoader.relayout(brightness, new FontSizeIncreaseCallback(this));
			} else {
				ReaderSettings.setFontSizeIndex(mActivity, ReaderSettings.FONT_SIZES.length - 1);
			}
		} else {
			if (size > 0) {
				ReaderSettings.setFontSizeIndex(mActivity, --size);
				pageLoader.setFontSize(size);
				pageLoader.relayout(brightness, new FontSizeDecreaseCallback(this));
			} else {
				ReaderSettings.setFontSizeIndex(mActivity, 0);
			}
		}
		updateFontButtons(size);
	}

	/**
	 * The button at the limit reached is set to a fixed grey and the other gets the selector
	 * colors; in between both get the selector, so the grey marks the direction that can go no
	 * further.
	 */
	private void updateFontButtons(int size) {
		if (size == ReaderSettings.FONT_SIZES.length - 1) {
			fontLargeButton.setTextColor(getResources().getColor(R.color.global_text_color_3));
			applyTextColorSelector(fontSmallButton);
		} else if (size == 0) {
			fontSmallButton.setTextColor(getResources().getColor(R.color.global_text_color_3));
			applyTextColorSelector(fontLargeButton);
		} else {
			applyTextColorSelector(fontLargeButton);
			applyTextColorSelector(fontSmallButton);
		}
	}

	private long getCurrentChapterId() {
		return chapterId;
	}

	/**
	 * Returns null until the book and its catalog have loaded, or when the id is not in the
	 * chapter list.
	 */
	Chapter getChapter(long chapterId) {
		if (bookInfo == null || bookInfo.catalog == null) {
			return null;
		}
		return ChapterList.findChapter(chapterId, bookInfo.catalog.chapters);
	}

	private View titleLeftView;
	TextView titleView;

	/**
	 * Points the renderer at the start of the current chapter within the whole book, or at offset
	 * 0 when the chapter is not found; the catalog must be loaded since its totalSize is read in
	 * both branches.
	 */
	final void saveReadProgress() {
		Chapter chapter = getChapter(chapterId);
		if (chapter != null) {
			pageRenderer.locate(chapter.startOffset, bookInfo.catalog.totalSize);
		} else {
			pageRenderer.locate(0L, bookInfo.catalog.totalSize);
		}
	}

	/**
	 * True hides the cache button layout and shows the cache progress view; false restores the
	 * button and hides the progress.
	 */
	void showContentView(boolean bShow) {
		if (bShow) {
			cacheLayout.setVisibility(View.GONE);
			cacheLoadingView.setVisibility(View.VISIBLE);
		} else {
			cacheLayout.setVisibility(View.VISIBLE);
			cacheLoadingView.setVisibility(View.GONE);
		}
	}

	CacheTask cacheTask;

	/**
	 * Maps a percentage to the cache UI: at or below 0 the progress view shows "0%", at or above
	 * 100 the button returns with a finished toast, and in between the text reads, for example,
	 * "42%".
	 */
	void showCacheProgress(int progress) {
		if (progress <= 0) {
			showContentView(true);
			cacheProgressText.setText("0%");

		} else if (progress >= 100) {
			showContentView(false);
			ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					getString(R.string.xl_reader_end_cache_book));
		} else {
			showContentView(true);
			cacheProgressText.setText(progress + "%");
		}
	}

	/**
	 * Builds the page view once and reuses it on later calls; the theme is set from the stored
	 * day/night type before inflation so the layout picks up its styles.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SharedPreferences prefs = mActivity.getSharedPreferences("xreadernight",
				Activity.MODE_PRIVATE);
		int type = prefs.getInt("xreaderdaytype", 0);
		if (type == 0)
			getActivity().setTheme(R.style.ThemeDay);
		else if (type == 1) {
			getActivity().setTheme(R.style.ThemeNight);
			NightModeManager.getInstance().applyNightMode(mActivity);		
			enableNightObserver();
		}
		
		// Cleared here so a fragment whose view is created again can post load messages again.
		isDestroyed = false;
		// initViews, applyReadSettings and loadBookInfo run only on the first call; later calls
		// keep the existing views, loader and loaded book.
		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) inflater.inflate(R.layout.xlreader_main_fragment, container,
					false);
			initViews();
			if (type == 0) {
				applyReadSettings(0);
			} else if (type == 1) {
				applyReadSettings(1);
			}
			loadBookInfo();
		}

		nightButton = (TextView) findViewById(R.id.bookshelf_night);
		nightButton.setOnClickListener(this);
		if (type == 0) {
			nightButton.setBackgroundResource(R.drawable.xreader_read_night);
		} else if (type == 1) {
			nightButton.setBackgroundResource(R.drawable.xreader_read_day);
		}

		// A reused root may still be attached to the previous container and must be detached
		// before it is returned for a new one.
		ViewParent p = mPageRoot.getParent();
		if (p != null && p instanceof ViewGroup) {
			((ViewGroup) p).removeView(mPageRoot);
		}
		networkType = getNetworkType();
		// Any earlier receiver is unregistered before a new one is registered, so at most one
		// connectivity receiver is active.
		if (netChangeReceiver != null) {
			mActivity.unregisterReceiver(netChangeReceiver);
		}
		netChangeReceiver = new XLReaderNetChangeReceiver();
		netChangeReceiver.setNetChangeListener(netChangeListener);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mActivity.registerReceiver(netChangeReceiver, filter);
		return mPageRoot;
	}

	/**
	 * Looks up and wires all views, then creates the reading pipeline; pageLoader must exist
	 * before pageRenderer, which is built on it, and before applyReadSettings.
	 */
	private void initViews() {
		titleBarLayout = (RelativeLayout) findViewById(R.id.bookreader_title_rlay);
		titleBarLayout.setOnClickListener(this);
		titleLeftView = findViewById(R.id.titlebar_left);
		titleLeftView.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.titlebar_title);
		titleView.setOnClickListener(this);
		findViewById(R.id.titlebar_right).setOnClickListener(this);

		findViewById(R.id.bookshelf_btn).setOnClickListener(this);

		typefaceButton = (TextView) findViewById(R.id.booktypeface_btn);
		typefaceButton.setOnClickListener(this);

		typefacePanel = findViewById(R.id.bookreader_typeface);
		fontSmallButton = (TextView) findViewById(R.id.book_asub_btn);
		fontSmallButton.setOnClickListener(this);
		fontLargeButton = (TextView) findViewById(R.id.book_aplus_btn);
		fontLargeButton.setOnClickListener(this);

		menuView = new ReaderMenu(mActivity, mPageRoot, uiHandler);

		cacheButton = findViewById(R.id.bookcache_btn);
		cacheButton.setOnClickListener(this);

		cacheLayout = findViewById(R.id.bookcache_rly);
		cacheNewBadge = (ImageView) findViewById(R.id.bookcache_new);
		cacheLoadingView = findViewById(R.id.book_cache_loading_rly);
		cacheLoadingView.setOnClickListener(this);
		cacheProgressText = (TextView) findViewById(R.id.book_progress);
		
		contentFrame = (FrameLayout) findViewById(R.id.bookreader_main_flay);
		scanView = new XLReaderScanView(mActivity);
		contentFrame.addView(scanView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		pageLoader = new PageLoader(mActivity);
		pageRenderer = new PageRenderer(mActivity, pageLoader);
		// The read state starts unlocked, which lets onBackPressed toggle the title bar.
		readState = new ReadState();
		readState.locked = false;
		needsReload = false;
		scanView.setScanListener(new ScanListener(this));
		loadingView = findViewById(R.id.cloud_list_loading);

		initAddShelfDialog();
	}

	/**
	 * Sizes the page loader and renderer to the full screen and applies the stored font size, with
	 * type selecting the day (0) or night (1) page style.
	 */
	private void applyReadSettings(int type) {
		int width = DeviceInfo.getScreenWidth();
		int height = DeviceInfo.getScreenHeight();

		pageLoader.init(width, height, type);

		int size = ReaderSettings.getFontSizeIndex(mActivity);
		// A stored index outside FONT_SIZES is replaced by 2 and saved, so later size changes
		// start from a valid index.
		if (size < 0 || size > ReaderSettings.FONT_SIZES.length - 1) {
			size = 2;
			ReaderSettings.setFontSizeIndex(mActivity, 2);
		}
		updateFontButtons(size);
		pageLoader.setFontSize(size);

		pageRenderer.setScreenSize(width, height);
	}

	/**
	 * 打开指定路径的书籍文件，文件不存在或为空时提示并关闭页面
	 */
	final void openBook(String path, int initOffset, int offset, int locateType) {
		if (path == null || !new File(path).exists()) {
			ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					getString(R.string.xl_reader_book_not_exist));
			mActivity.finish();
			return;
		}

		if (new File(path).length() <= 0) {
			ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					getString(R.string.xl_reader_book_content_empty));
			mActivity.finish();
			return;
		}
		try {
			// The ChunkCallback path is used for a normal open; when skipCache was set by a
			// next-chapter load, no chunk callback is given and progress is reported through
			// ReadProgressListener.
			if (skipCache) {
				pageLoader.open(path, initOffset, charset, offset, locateType, null);
				pageLoader.setReadProgressListener(new ReadProgressListener(this));
			} else {
				pageLoader.open(path, initOffset, charset, offset, locateType, new ChunkCallback(this));
			}
			// On an IOException this reset is skipped, but the activity is finished in that case.
			skipCache = false;
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					getString(R.string.xl_reader_book_read_fail));
			mActivity.finish();
		}
	}

	/** 是否缓存过此本书 */
	final boolean hasCachedBook() {
		// True only when the shelf reports a cache and the catalog and cached content have both
		// been loaded into bookInfo.
		return BookshelfManager.getInstance().hasCache(bookId) 
				&& bookInfo != null
				&& bookInfo.catalog != null
				&& bookInfo.cachedContent != null;
	}

	/** 首先读取缓存，缓存不存在就读取网络列表 */
	public void loadBookInfo() {
		// Delegates to readExtrasAndLoad; jumpToChapter calls it again after writing a new chapter
		// id into the extras.
		readExtrasAndLoad ();
	}
	
	/**
	 * Does nothing without extras. Otherwise it rebuilds bookInfo from the extras, shows the
	 * loading view and starts an asynchronous shelf load whose listener finishes the work.
	 */
	private void readExtrasAndLoad () {
		if (getExtras() != null) {
			String book = getExtras().getString("bookid");
			// The id from the extras replaces the current one; the "bookid" extra is expected to
			// be present.
			if (!book.equals(bookId)) {
				bookId = book;
			}
			chapterId = getExtras().getLong("chapterid");
			charset = getExtras().getString("charset");
			menuView.setBook(bookId, chapterId);

			String cover = getExtras().getString("cover");
			String title = getExtras().getString("title");
			String latestChapter = getExtras().getString("latestChapter");
			String updateTime = getExtras().getString("updateTime");
			String bookType = getExtras().getString("bookType");
			bookInfo = new Book(cover, bookId, title, null, latestChapter, updateTime, bookType);
			bookInfo.author = getExtras().getString("author");

			BookshelfManager shelf = BookshelfManager.getInstance();
			loadingView.setVisibility(View.VISIBLE);
			// With a shelf cache the cached listener is used; otherwise the shelf entry, if any,
			// is refreshed from the extras before loading through bookListener.
			if (shelf.hasCache(bookId)) {
				// 先取书架缓存内容
				shelf.loadBook(bookId, new ShelfBookLoadListener(this));
			} else {
				if (BookshelfManager.getInstance().isOnShelf(bookId)) {
					BookshelfManager.getInstance().updateBook(bookInfo);
				}

				shelf.loadBook(bookId, bookListener);
			}
		}
	}
	
	/**
	 * Without a loaded catalog the whole book is reloaded with the target chapter stored in the
	 * extras; with one, the chapter is read from the cached content when present and through the
	 * chapter load message otherwise.
	 */
	public void jumpToChapter (long chapterId) {
		if (bookInfo == null 
				|| bookInfo.catalog == null) {
			Bundle extras = getExtras() ;
			if (extras != null) {
				extras.putLong("chapterid", chapterId);
				setExtras(extras);
				loadBookInfo() ;	
			}
		} else {
			if (BookshelfManager.getInstance().hasCache(bookId)
					&& bookInfo.cachedContent != null) {
				loadChapterFromCache(chapterId, false);
			} else {
				loadChapter(chapterId, false);
			}
		}
	}

	/**
	 * Records the target chapter in the extras and the field, then posts msgLoadChapter with the
	 * catalog; the catalog must already be loaded.
	 */
	void loadChapter(long chapterId, boolean next) {
		// Set before the early returns, so the flag changes even when no load is posted.
		skipCache = next;
		Bundle extras = getExtras();
		if (extras == null) {
			return;
		}

		// Stops once the fragment is being destroyed.
		if (uiHandler == null || isDestroyed) {
			return;
		}

		extras.putLong("chapterid", chapterId);
		setExtras(extras);
		this.chapterId = chapterId;
		loadingView.setVisibility(View.VISIBLE);
		uiHandler.obtainMessage(msgLoadChapter, bookInfo.catalog).sendToTarget();
	}

	/** 如果网络不存在，文件也不存在，那么，显示网络提示信息 */
	void openChapter(Chapter chapter, boolean next) {
		// Loads when there is a network connection or the chapter file exists on disk; otherwise a
		// toast chosen by the next flag is shown and nothing is loaded.
		if (NetworkUtil.isNetworkAvailable(mActivity) || (chapter.filePath != null && new File(chapter.filePath).exists())) {
			loadChapter(chapter.id, next);
		} else {
			if (next) {
				ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
						getString(R.string.xl_reader_down_bookcontent_preerror));
			} else {
				ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
						getString(R.string.xl_reader_down_bookcontent_nexterror));
			}
		}
	}

	/**
	 * Same bookkeeping as loadChapter but posts msgLoadCachedChapter with the whole book, whose
	 * cached content is used instead of the catalog.
	 */
	final void loadChapterFromCache(long chapterId, boolean next) {
		skipCache = next;
		Bundle extras = getExtras();
		if (extras == null) {
			return;
		}

		if (uiHandler == null || isDestroyed) {
			return;
		}

		extras.putLong("chapterid", chapterId);
		setExtras(extras);
		this.chapterId = chapterId;
		loadingView.setVisibility(View.VISIBLE);	
		uiHandler.obtainMessage(msgLoadCachedChapter, bookInfo).sendToTarget();
	}

	@Override
	public void onResume() {
		Logger.d(logTag, "onResume");
		super.onResume();
		NightModeManager.getInstance().setCurrentActivity(mActivity);
	}

	/**
	 * The menu is updated before its source name is read, so the display name reflects the new
	 * source; the raw source string is used when the menu has no name for it.
	 */
	void updateCurrentSource(String source, boolean next) {
		menuView.updateSource(chapterId, source, next);
		String sourceName = menuView.getSourceName(chapterId);
		if (sourceName != null) {
			currentSource = sourceName;
		} else {
			currentSource = source;
		}
		// The title change is posted to the title view's queue instead of being applied directly.
		titleView.post(new UpdateSourceRunnable(this, source));
	}

	private void initAddShelfDialog() {
		addShelfDialog = new XLAlarmDialog(mActivity);
		addShelfDialog.setContent(getString(R.string.xl_reader_add_bookshelf));
		addShelfDialog.setLeftBtnListener(new AddShelfPositiveListener(this));
		addShelfDialog.setRightBtnListener(new AddShelfNegativeListener(this));
	}

	/**
	 * Shows the add-to-shelf dialog only for a book that is not on the shelf and has at least one
	 * chapter, marking it recent first; returns true when the dialog was shown.
	 */
	private boolean checkAddShelf() {
		boolean result = false;
		if (bookInfo != null && !BookshelfManager.getInstance().isOnShelf(bookId) && bookInfo.catalog != null
				&& bookInfo.catalog.chapters != null && bookInfo.catalog.chapters.size() > 0) {
			BookshelfManager.getInstance().markRecent(bookId);
			addShelfDialog.show();
			result = true;
		}
		return result;
	}

	/**
	 * Dismisses any network dialog first so only one dialog is visible. The switch dialog is
	 * created on the first call only, so msg sets the text just then and later calls show the same
	 * dialog again.
	 */
	void showSwitchSourceDialog(String msg, final Book bookInfo) {
		if (networkDialog != null) {
			networkDialog.dismiss();
			networkDialog = null;
		}

		if (switchSourceDialog == null) {
			switchSourceDialog = new XLAlarmDialog(mActivity);
			switchSourceDialog.setContent(msg);
			switchSourceDialog.setLeftBtnListener(new SwitchSourcePositiveListener(this));
			switchSourceDialog.setRightBtnListener(new SwitchSourceNegativeListener(this));
		}

		switchSourceDialog.show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Saves a record only when the chapter is found in the loaded catalog.
	 */
	final void saveBookRecord () {
		if (bookInfo != null && bookInfo.catalog != null && bookInfo.catalog.chapters != null) {
			ReadRecord record = new ReadRecord();
			record.bookId = bookId;
			record.chapterId = getCurrentChapterId();

			Chapter chapter = getChapter(record.chapterId);
			// 保存书签数据
			if (chapter != null) {
				try {
					// The saved offset is absolute within the book: the page offset inside the
					// chapter plus the chapter's start, e.g. 350 + 12000 = 12350; if reading the
					// loader offset throws, the chapter start alone is saved.
					record.offset = pageLoader.getCurrentOffset() + chapter.startOffset;
				} catch (Exception e) {
					record.offset = chapter.startOffset;
				}

				record.chapterTitle = chapter.title;
			
				BookshelfManager.getInstance().saveReadRecord(record);
			}
		}		
	}

	@Override
	public void onDestroy() {
		// Set before anything else so pending work that checks the flag stops posting.
		isDestroyed = true;
		if (downloadTask != null) {
			downloadTask.cancel();
		}
		if (cacheTask != null && !cacheTask.isFinish()) {
			TaskScheduler.cancel(cacheTask.getRunnerId());
		}
		// Runs before pageLoader is released below, because the saved offset is read from the
		// loader.
		saveBookRecord() ;
		if (netChangeReceiver != null) {
			mActivity.unregisterReceiver(netChangeReceiver);
			netChangeReceiver = null;
		}
		if (nightObserverRegistered) {
			mActivity.getContentResolver().unregisterContentObserver(brightnessObserver);
			nightObserverRegistered = false;
		}

		super.onDestroy();

		// The view and loader are released after the base class teardown and nulled so they are
		// not used again.
		if (scanView != null) {
			scanView.release();
			scanView = null;
		}
		if (pageLoader != null) {
			pageLoader.release();
			pageLoader = null;
		}
		NightModeManager.getInstance().setCurrentActivity(null);
	}

	/**
	 * A press first closes the menu, else toggles the title bar when reading is unlocked, else
	 * offers the shelf dialog. Returns true in the first two cases and when the dialog was shown;
	 * returns false only after flushing the shelf.
	 */
	@Override
	public boolean onBackPressed() {
		boolean notAddShelf = true;
		if (menuView.isMenuShown()) {
			menuView.setMenuVisibility(View.GONE);
		} else if (!readState.locked && titleBarLayout.isShown()) {
			uiHandler.obtainMessage(msgBookTitle).sendToTarget();
		} else {
			notAddShelf = checkAddShelf();
			if (!notAddShelf) {
				BookshelfManager.getInstance().flush();
			}
			unregisterBrightnessObserver();
		}
		
		return notAddShelf;
	}


	/**
	 * The menu key posts the same title toggle message as a tap on the title area and always
	 * returns true.
	 */
	public boolean onMenuKey(Menu menu) {
		uiHandler.obtainMessage(msgBookTitle).sendToTarget();
		return true;
	}

	/**
	 * Replaces any open network dialog with a new one asking whether to go on caching over mobile
	 * data.
	 */
	private void showSimNetworkDialog() {
		if (networkDialog != null) {
			networkDialog.dismiss();
			networkDialog = null;
		}
		networkDialog = new XLAlarmDialog(mActivity);
		networkDialog.setRightBtnStr(getString(R.string.xl_reader_go_on));
		networkDialog.setContent(getString(R.string.xl_reader_curnet_is_sim));
		networkDialog.setLeftBtnListener(new SimNetworkNegativeListener(this));
		networkDialog.setRightBtnListener(new SimNetworkPositiveListener(this));

		networkDialog.show();
	}

	/**
	 * Same replacement pattern as showSimNetworkDialog, asking whether to pause the running
	 * download.
	 */
	private void showPauseDownloadDialog() {
		if (networkDialog != null) {
			networkDialog.dismiss();
			networkDialog = null;
		}
		networkDialog = new XLAlarmDialog(mActivity);
		networkDialog.setContent(getString(R.string.xl_reader_is_pause_download));
		networkDialog.setLeftBtnListener(new PauseDownloadNegativeListener(this));
		networkDialog.setRightBtnListener(new PauseDownloadPositiveListener(this));
		networkDialog.show();
	}

	/**
	 * Over mobile data the user is asked first through showSimNetworkDialog; on any other
	 * connection msgCacheStop is posted directly; with no connection only a toast is shown.
	 */
	final void onCacheClick() {
		final boolean isConnected = NetworkUtil.isNetworkAvailable(mActivity);
		if (isConnected) {
			if (NetworkUtil.isMobileNetwork(mActivity)) {
				showSimNetworkDialog();
			} else {
				if (uiHandler == null || isDestroyed) {
					return;
				}

				uiHandler.obtainMessage(msgCacheStop).sendToTarget();
			}
		} else {
			ToastUtil.showToast(mActivity, ToastType.XLTOAST_TYPE_NORMAL,
					getString(R.string.xl_reader_cache_stop));
		}
	}

	/**
	 * Hides the title bar and typeface panel so they are closed when the reader returns.
	 */
	@Override
	public void onStop() {
		super.onStop();
		titleBarLayout.setVisibility(View.GONE);
		toggleTypefacePanel(true);
	}

	/**
	 * hideOnly closes the panel and restores the button's selector color; otherwise the panel
	 * opens and the current loader offset is stored in brightness for later relayouts.
	 */
	private void toggleTypefacePanel(boolean hideOnly) {
		if (hideOnly) {
			typefacePanel.setVisibility(View.GONE);
			applyTextColorSelector(typefaceButton);
		} else {
			brightness = pageLoader.getCurrentOffset();
			typefacePanel.setVisibility(View.VISIBLE);
			typefaceButton
					.setTextColor(getResources().getColor(R.color.global_text_color_2));
		}
	}

	/**
	 * Created with a Handler on the thread that builds the fragment, so its change callbacks are
	 * delivered there.
	 */
	private ContentObserver brightnessObserver = new BrightnessObserver(this, new Handler());

	/**
	 * Watches the system screen brightness setting, including descendant URIs.
	 */
	private void registerBrightnessObserver() {
		mActivity.getContentResolver().registerContentObserver(
				Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true,
				brightnessObserver);
	}

	/**
	 * Registers only while the global night type reads 0, and the flag prevents registering the
	 * same observer twice.
	 */
	private void enableNightObserver() {
		if (getNightType() == 0 
				&& !nightObserverRegistered) {
			registerBrightnessObserver();
			nightObserverRegistered = true;
		}
	}
	
	/**
	 * Reads the global night type from a separate preferences file, not the reader's own
	 * "xreadernight" day/night setting.
	 */
	private long getNightType () {
		return mActivity.getSharedPreferences("thundernightday", Context.MODE_PRIVATE).getLong("thundernighttype", 0);
		
	}

	/**
	 * Unregisters whenever the global night type reads 0 and leaves nightObserverRegistered
	 * unchanged, so onDestroy still sees the flag as set.
	 */
	private void unregisterBrightnessObserver() {
		if (getNightType() == 0) {
			mActivity.getContentResolver().unregisterContentObserver(brightnessObserver);
		}

	}
}
