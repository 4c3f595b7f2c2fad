/*
 * Shows an open-with chooser for a file, mixing installed apps with downloadable apps suggested
 * for the file's extension. start stores the installed candidates in the static localApps and
 * launches the activity with the file path and the source. onCreate builds the views and calls
 * loadList, which AppRecommendProvider can run again through reload. loadList rebuilds displayList
 * in this order: at most one partner download entry, a capped number of recommended download
 * entries, then the installed apps. Installed apps named by either suggestion list are collected
 * in repeatList, so they show before the other installed apps and only once.
 */
package com.cyvolio.cloud.openwith;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.BitmapUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.task.ThunderTask;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.CachedImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OpenWithActivity extends ThunderTask implements View.OnClickListener,
		ReloadListener {
	/**
	 * The four mode values are the caps that loadList passes to addRecApps on how many recommended
	 * download entries it may add.
	 */
	private static int localMode = 1;
	private static int partnerMode = 4;
	private static int noAppsMode = 5;
	private static int recMode = 2;
	private TextView titleView;
	private ListView listView;
	private View closeButton;
	private View cancelButton;
	AppListAdapter adapter = new AppListAdapter(this, (byte) 0);
	/**
	 * Set by start before the activity launches, rather than passed through the intent.
	 */
	static List<ResolveInfo> localApps;
	/**
	 * Holds installed apps that a partner or recommendation entry named; addLocalApps lists these
	 * first and skips them in its main pass.
	 */
	private List<ResolveInfo> repeatList = new ArrayList<ResolveInfo>();
	private ArrayList<AppFilterItem> partnerAppList = new ArrayList<AppFilterItem>();
	private ArrayList<AppFilterItem> recAppList = new ArrayList<AppFilterItem>();

	/**
	 * Rows shown by adapter; each loadList call rebuilds it from scratch.
	 */
	ArrayList<AppEntry> displayList = new ArrayList<AppEntry>();

	String filePath;
	String fromSource;

	CheckBox rememberCheckBox;
	private boolean hasOnlyRecommend = false;

	private AppRecommendProvider recommendProvider;

	// Finds the installed app whose label matches the entry's name.
	ResolveInfo findResolveInfo(AppEntry entry) {
		// Returns null for a null entry; unlike findLocalApp, the label match is exact and
		// case-sensitive, and empty labels never match.
		if (entry == null) {
			return null;
		}
		for (ResolveInfo info : localApps) {
			String label = info.loadLabel(getPackageManager()).toString();
			if (label != null && !label.equals("") && label.equals(entry.name)) {
				return info;
			}
		}
		return null;
	}

	private ResolveInfo findLocalApp(String name) {
		if (localApps == null || name == null) {
			return null;
		}
		int size = localApps.size();
		ResolveInfo result;
		PackageManager pm = getPackageManager();
		for (int i = 0; i < size; i++) {
			result = localApps.get(i);
			String appName = result.loadLabel(pm).toString();
			if (appName.toLowerCase().equals(name.toLowerCase())) {
				return result;
			}
		}
		return null;
	}

	private void addRecApps(int recSize) {
		if (recAppList != null && recAppList.size() > 0) {
			StringBuilder append = new StringBuilder("addRecApptoList recSize=")
					.append(recSize).append(",before mList.size()=").append(
							displayList.size());
			int size = recAppList.size();
			int count = 0;
			// Only download entries count toward recSize; installed apps go to repeatList instead.
			// With recSize 2 and items [installed X, Y, Z, W], X joins repeatList, Y and Z are
			// added, and W is not looked up, because count already equals the cap.
			for (int i = 0; i < size; i++) {
				AppFilterItem item = recAppList.get(i);
				if (count < recSize) {
					ResolveInfo localApp = findLocalApp(item.name);
					if (localApp == null) {
						AppEntry entry = new AppEntry(this, (byte) 0);
						entry.name = item.name;
						entry.packageName = item.packageName;
						entry.iconUrl = item.iconUrl;
						entry.type = item.type;
						entry.url = item.url;
						entry.viewType = AppEntry.TYPE_DOWNLOAD;
						displayList.add(entry);
						// The entry's list position is passed to the loader along with
						// taskCallbackHelper; an image returned at once becomes the icon right
						// away.
						AdvertiseInfo ai = CachedImageLoader.getInstance().loadImage(
								item.iconUrl,
								taskCallbackHelper, null,
								displayList.indexOf(entry));
						if (ai != null) {
							entry.icon = ai.bitmap;
						}
						count++;
					} else {
						if (repeatList.indexOf(localApp) == -1) {
							repeatList.add(localApp);
						}
					}
				}
			}
			new StringBuilder("addRecApptoList after mList.size()=").append(displayList.size());
		}
	}

	MessageListener taskCallback = new AppTaskCallback(this);
	WeakListenerHandler taskCallbackHelper = new WeakListenerHandler(taskCallback);

	public static void start(Context context, List<ResolveInfo> apps,
			String filepath, String from) {
		Intent intent = new Intent();
		intent.setClass(context,
				com.cyvolio.cloud.openwith.OpenWithActivity.class);
		intent.putExtra("path", filepath);
		intent.putExtra("from", from);
		// Needed because context may not be an activity, and starting an activity from a
		// non-activity context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		localApps = apps;
		context.startActivity(intent);
	}

	private void loadList(boolean showStatistic) {
		this.displayList.clear();
		// A missing extension falls back to the string null, which then serves as the lookup key.
		String ext = FileUtil.getExtensionOrDefault(this.filePath, "null")
				.toLowerCase(Locale.getDefault()).trim();
			
		if (ext != null) {
			this.partnerAppList = this.recommendProvider.getPartnerApps(ext);
			if (this.partnerAppList != null) {
				StringBuilder append = new StringBuilder(
						"has partner app size=").append(
						this.partnerAppList.size());
			}
			this.recAppList = this.recommendProvider.getRecommendApps(ext);
			if (this.recAppList != null) {
				StringBuilder append = new StringBuilder("has rec app size=")
						.append(this.recAppList.size());
			}
		}
		// Runs before the mode choice below, because the size of displayList afterwards decides
		// how many recommendations are added.
		addPartnerApps();
		if ((localApps == null || localApps.size() <= 0)
				&& !hasOnlyRecommend) {
			this.titleView.setText(getString(R.string.open_with_no_app));
			if (showStatistic) {
				// Reported only on reload, since onCreate passes false.
				StatReporter2.reportNoAppFound(1, ext, this.fromSource);
			}
			// With no installed apps and hasOnlyRecommend unset, up to 4 recommendations follow a
			// partner entry, otherwise up to 5, so there are at most 5 download rows either way.
			if (this.displayList.size() > 0) {
				addRecApps(partnerMode);
			} else {
				addRecApps(noAppsMode);
			}
		} else {
			this.titleView.setText(getString(R.string.open_with_title));
			// With installed apps, up to 2 recommendations are added when no partner entry was
			// added, or when the single entry comes with hasOnlyRecommend set; otherwise just 1.
			int currentSize = this.displayList.size();
			if (currentSize > 0) {
				if (currentSize == 1 && this.hasOnlyRecommend) {
					addRecApps(recMode);
				} else {
					addRecApps(localMode);
				}
			} else {
				addRecApps(recMode);
			}
			addLocalApps();
		}
		this.adapter.notifyDataSetChanged();
		// With nothing to offer, the chooser closes and shows a toast.
		if (this.displayList == null || this.displayList.size() == 0) {
			finish();
			ToastUtil.showToast(this, "找不到适合的应用打开文件");
		}
	}

	private void addLocalApps() {
		if (localApps != null) {
			new StringBuilder("addLoacalAppToList mRepeatList.size()=").append(this.repeatList.size()).append(",mLocalAppList.size()=").append(localApps.size());
			int repeatCount = this.repeatList.size();
			StringBuilder append = new StringBuilder("mRepeatList.size()=")
					.append(repeatCount);
			// The first pass adds the installed apps named by the suggestion lists, in repeatList
			// order.
			for (int i = 0; i < repeatCount; i++) {
				ResolveInfo info = this.repeatList.get(i);
				AppEntry entry = new AppEntry(this, (byte) 0);
				PackageManager pm = getPackageManager();
				entry.name = info.loadLabel(pm).toString();
				entry.icon = BitmapUtil.drawableToBitmap(info.loadIcon(pm));
				entry.viewType = AppEntry.TYPE_LOCAL;
				this.displayList.add(entry);
			}
			int localAppSize = localApps.size();
			StringBuilder before = new StringBuilder("before addLoacl mList.size()=")
					.append(this.displayList.size());
			for (int i = 0; i < localAppSize; i++) {
				ResolveInfo info = localApps.get(i);
				// The second pass adds the remaining installed apps and skips any already added
				// from repeatList.
				if (this.repeatList.indexOf(info) == -1) {
					AppEntry entry = new AppEntry(this, (byte) 0);
					PackageManager packageManager = getPackageManager();
					entry.name = info.loadLabel(packageManager).toString();
					entry.icon = BitmapUtil.drawableToBitmap(info.loadIcon(packageManager));
					entry.viewType = AppEntry.TYPE_LOCAL;
					this.displayList.add(entry);
				}
			}
			before = new StringBuilder("after addLoacl mList.size()=")
					.append(this.displayList.size());
		}
	}

	void downloadFile(AppEntry entry) {
		// Does nothing without an entry or a URL; otherwise starts a download task for the entry's
		// URL, named after the app.
		if (entry != null && entry.url != null) {
			StringBuilder append = new StringBuilder("downloadFile url = ").append(entry.url);
			TaskParams createInfo = new TaskParams(3, entry.url, null);
			createLocalTask(entry.url, entry.name, 0L, entry.url, null, null, 0, createInfo, null, false);
		}
	}

	private void addPartnerApps() {
		if (this.partnerAppList != null && this.partnerAppList.size() > 0) {
			StringBuilder append = new StringBuilder(
					"addPartnerAppToList before mList.size()=").append(
					this.displayList.size());
			int size = this.partnerAppList.size();
			// Installed partner apps go to repeatList; the loop stops at the first partner app
			// that is not installed, so at most one partner download entry is added.
			for (int i = 0; i < size; i++) {
				AppFilterItem item = partnerAppList.get(i);
				ResolveInfo localApp = findLocalApp(item.name);
				if (localApp != null) {
					if (repeatList.indexOf(localApp) == -1) {
						repeatList.add(localApp);
					}
				} else {
					AppEntry entry = new AppEntry(this, (byte) 0);
					entry.name = item.name;
					entry.packageName = item.packageName;
					entry.iconUrl = item.iconUrl;
					entry.type = item.type;
					entry.url = item.url;
					entry.viewType = AppEntry.TYPE_DOWNLOAD;
					this.displayList.add(entry);
					AdvertiseInfo ai = CachedImageLoader.getInstance().loadImage(item.iconUrl,
							this.taskCallbackHelper, null,
							this.displayList.indexOf(entry));
					if (ai != null) {
						entry.icon = ai.bitmap;
					}
					break;
				}
			}
			append = new StringBuilder("addPartnerAppToList after mList.size()=").append(displayList.size());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Replaces the stored intent so that later getIntent calls see the newest one.
		this.setIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent df = getIntent();
		// Assumes the intent has extras; start always sets path and from.
		filePath = df.getExtras().getString("path");
		fromSource = df.getExtras().getString("from");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.open_with);
		closeButton = findViewById(R.id.open_bg_up);
		cancelButton = findViewById(R.id.open_bg_down);
		closeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.open_title);
		listView = (ListView) findViewById(R.id.open_list);
		rememberCheckBox = (CheckBox) findViewById(R.id.open_set);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.setOnItemClickListener(new AppItemClickListener(this));
		// The provider must exist, with this activity as its listener, before loadList reads its
		// partner and recommendation lists.
		recommendProvider = new AppRecommendProvider(this);
		recommendProvider.setReloadListener(this);
		loadList(false);
		super.onCreate(savedInstanceState);
	}

	@Override
	public final void reload() {
		// Called through the provider; rebuilds the list and reports the no-app statistic when
		// nothing is installed.
		loadList(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.open_bg_down || id == R.id.open_bg_up) {
			finish();
		}
	}

}
