/*
 * Runs the browser's panel of detected resources: it binds the panel views from the activity,
 * fills the list with DownData entries and toggles how much of the panel is visible. showData
 * sorts each new entry into a media type and flags whether a download task already matches it,
 * then builds a fresh ResourceListAdapter. collapse, expand, showPanel and hidePanel change only
 * view visibility, and the two click listeners call back into them. showPanel needs showData to
 * have run first, because the adapter is created there.
 */
package com.cyvolio.cloud.web;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrowserParams;
import com.cyvolio.cloud.model.PlayStatInfo;
import com.cyvolio.cloud.model.StatInfo;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.url.DownData;
import com.cyvolio.cloud.url.FileTypes;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DetectedResourcePanel {
	static String TAG = DetectedResourcePanel.class.getSimpleName();

	private ImageView backgroundIcon;
	LinearLayout header;
	ListView listView;
	private View footer;
	private LinearLayout container;
	private RelativeLayout toggleBar = null;

	ResultCallback listener;
	ThunderBrowserActivity activity;

	public BrowserParams params;

	public SnifferPageInfo callback = null;

	public View panelView = null;
	private TextView countText;
	public boolean collapsed = false;
	private ResourceListAdapter adapter;
	public Bundle extras;
	/**
	 * Read by reportPlay: exactly 25 sends a full play stat, while any value with bit 0x800 set
	 * sends only a play action.
	 */
	public int flags = 0;
	private List<TaskItem> taskInfos;

	/**
	 * Every view is looked up in the activity's current layout, so the activity must set its
	 * content view before building the panel. The header click collapses the panel and hides the
	 * header, and the toggle bar click flips between collapsed and expanded.
	 */
	public DetectedResourcePanel(ThunderBrowserActivity browserActivity) {
		activity = browserActivity;
		params = new BrowserParams();

		backgroundIcon = (ImageView) activity
				.findViewById(R.id.panel_background);
		countText = (TextView) activity.findViewById(R.id.panel_list_title);
		listView = (ListView) activity.findViewById(R.id.panel_list);
		footer = activity.findViewById(R.id.more_url_panel_list_footer);
		header = (LinearLayout) activity
				.findViewById(R.id.more_url_panel_toolbar);
		container = (LinearLayout) activity
				.findViewById(R.id.more_url_panel_list_layout);
		toggleBar = (RelativeLayout) activity
				.findViewById(R.id.panel_tool_bar);

		header.setOnClickListener(new PanelCloseClickListener(this));
		toggleBar.setOnClickListener(new PanelToggleClickListener(this));
	}

	/* 上报播放统计 */
	static void reportPlay(DetectedResourcePanel panel) {
		// The exact match on 25 is tested before the bit test, so 25 always takes the full path.
		// The stat is reported only when the launcher's StatInfo is a PlayStatInfo, and any other
		// StatInfo sends nothing.
		if (panel.flags == 25) {
			new TaskParams();
			StatInfo info = WebLauncher.getInstance().getStatInfo();
			if (info instanceof PlayStatInfo) {
				((PlayStatInfo) info).action = "play";
				StatReporter2.report(info);
			}
		} else if ((panel.flags & 0x800) == 2048) {
			StatReporter2.reportAction("play");
		}
	}

	/**
	 * Rebuilds the list on every call. It stays empty when the service has no instance or returns
	 * null, and showData then marks no entry as an existing task.
	 */
	private void loadTasks() {
		taskInfos = new ArrayList<TaskItem>();
		DownloadService service = DownloadService.getInstance();
		List<TaskInfo> infoList = null;
		if (service != null) {
			infoList = service.getTaskInfos();
			if (infoList != null) {
				for (TaskInfo info : infoList) {
					taskInfos.add(new TaskItem(this, info));
				}
			}
		}
	}

	public final int getMode() {
		return params.mode;
	}

	public final void setMode(int mode) {
		params.mode = mode;
		// Only mode 1 keeps the collapsed flag, and any other mode resets it to false.
		if (params.mode != 1) {
			collapsed = false;
		}
	}

	public final void setParams(BrowserParams params) {
		this.params = params;
	}

	public final void setListener(ResultCallback listener) {
		this.listener = listener;
	}

	/**
	 * A null list is treated as empty, so the panel then shows a count of 0.
	 */
	public final void showData(SnifferPageInfo info, List<DownData> downLoadList) {
		callback = info;
		if(downLoadList == null)
		  downLoadList = new ArrayList<DownData>();
		
		loadTasks();
		for (DownData data : downLoadList) {
			// The checked flag makes each DownData go through classification once only. An entry
			// already checked in an earlier call keeps its old type and taskExists values.
			if (data == null || data.checked) {
				continue;
			}
			data.checked = true;
			
			// The format gets a leading dot so it is tested like a file extension. Locale.US keeps
			// lowercasing free of locale-specific rules such as Turkish dotless i.
			String formatPara = data.format == null ? "" : "." + data.format.toLowerCase(Locale.US);
			String pathPara = data.path == null ? "" : data.path.toLowerCase(Locale.US);
			String namePara = data.name == null ? "" : data.name.toLowerCase(Locale.US);

			// Tests go in priority order video 0, audio 1, image 2, document 3, otherwise 4. A
			// category matches if any of the three strings fits it, so a path that reads as video
			// and a name that reads as audio give 0.
			data.type = FileTypes.isVideo(formatPara)||FileTypes.isVideo(pathPara)||FileTypes.isVideo(namePara) ? 0 : 
					 FileTypes.isAudio(formatPara)||FileTypes.isAudio(pathPara)||FileTypes.isAudio(namePara) ? 1 :
					 FileTypes.isImage(formatPara)||FileTypes.isImage(pathPara)||FileTypes.isImage(namePara) ? 2 :
			         FileTypes.isDocument(formatPara)||FileTypes.isDocument(pathPara)||FileTypes.isDocument(namePara) ? 3 : 4;
			
			// The match depends on how TaskItem compares itself, since contains uses its equals.
			boolean isTaskExist = taskInfos.contains(new TaskItem(this, data));

			data.taskExists = isTaskExist;
		}

		// A new adapter replaces the previous one on each call.
		adapter = new ResourceListAdapter(this, downLoadList);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		// instanceof also rules out a null page info. Type 2 gets the on-demand wording and every
		// other case the download wording. The count is the list size, so null entries skipped
		// above still count.
		if (callback instanceof SnifferPageInfo
				&& callback.type == 2) {
			countText.setText("已探测出" + downLoadList.size() + "个可点播资源");
		} else {
			countText.setText("已探测出" + downLoadList.size() + "个可下载资源");
		}
	}

	/**
	 * Leaves the header and container visible. hidePanel hides those as well.
	 */
	public final void collapse() {
		backgroundIcon.setBackgroundResource(R.drawable.thunderbrowser_detect_panel_background_icon_on);
		listView.setVisibility(View.GONE);
		footer.setVisibility(View.GONE);
	}

	/**
	 * Also shows the header again, since the close listener hides it.
	 */
	public final void expand() {
		header.setVisibility(View.VISIBLE);
		backgroundIcon.setBackgroundResource(R.drawable.thunderbrowser_detect_panel_background_icon_off);
		listView.setVisibility(View.VISIBLE);
		footer.setVisibility(View.VISIBLE);
	}

	/**
	 * Refreshes the list before showing, so taskExists changes made since showData are redrawn.
	 */
	public final void showPanel() {
		adapter.notifyDataSetChanged();
		container.setVisibility(View.VISIBLE);
		expand();
	}

	public final void hidePanel() {
		collapse();
		container.setVisibility(View.GONE);
		header.setVisibility(View.GONE);
	}
}
