/*
 * Shows the user's cloud-play space as a list of names read from VodPlayManager 30 at a time.
 * onCreateView builds the views and requests offset 0. Each MSG_SPACE reply appends its videos and
 * their names, records the total and clears the loading flag. Scrolling to the last row while
 * fewer than the total are held requests the next page from videos.size(). Taps and Enter both go
 * through play.
 */
package com.cyvolio.cloud.action.vodplay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.VodFragment;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.manager.data.VodPlayData.VodSpaceData;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.player.launcher.PlayerLauncher;
import com.cyvolio.cloud.provider.stats.StatsReporter.ModuleId;

import java.util.ArrayList;
import java.util.List;

/**
 * The cloud-play space of a user who may use it: the videos read a page at a time (the next page
 * when the list is scrolled to its end); a tap, or Enter on the chosen row, plays the video, lists
 * the files of a BT entry, or opens a folder's videos.
 */
public class NormalFragment extends VodFragment {
	/**
	 * 30 videos per request.
	 */
	private static final int REQ_NUM = 30;

	private final List<VodInfo> videos = new ArrayList<VodInfo>();
	/**
	 * The total from the last reply. It stays 0 until the first reply, so scrolling cannot request
	 * more before then.
	 */
	private int total;
	/**
	 * Set while a request is out, so repeated scroll callbacks send only one request. Any
	 * MSG_SPACE reply clears it, including a failed one.
	 */
	private boolean loading;
	private TextView state;
	private ListView list;
	private ArrayAdapter<String> adapter;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Other messages, and replies arriving after the fragment has left its activity, are
			// ignored.
			if (msg.what != VodPlayManager.MSG_SPACE || getActivity() == null) {
				return;
			}
			loading = false;
			// On failure the rows stay, and only the state line changes.
			if (msg.arg1 != 0) {
				state.setText(R.string.vod_space_load_failed);
				return;
			}
			VodSpaceData data = (VodSpaceData) msg.obj;
			// arg2 of 0 replaces both lists; otherwise the page appends. videos and the adapter
			// rows change together, so a position picks the same entry in both.
			if (msg.arg2 == 0) {
				videos.clear();
				adapter.clear();
			}
			videos.addAll(data.list);
			for (VodInfo v : data.list) {
				// A row shows the URL-decoded file name, so "a%20b.mp4" reads "a b.mp4". Without a
				// name it shows the source URL.
				adapter.add(v.file_name == null ? v.src_url : Uri.decode(v.file_name));
			}
			total = data.record_num;
			state.setText(videos.isEmpty() ? getString(R.string.vod_space_empty)
					: getString(R.string.vod_space_count, videos.size(), total));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		state = new TextView(getActivity());
		state.setId(R.id.vod_space_tip);
		state.setPadding(24, 16, 24, 16);
		state.setText(R.string.vod_space_loading);
		root.addView(state);
		list = new ListView(getActivity());
		list.setId(R.id.vod_space_list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				play(position);
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int count) {
				// Fires once the last row is visible. With first 25, visible 5 and count 30, 30 >=
				// 30, so with a total of 80 the next request starts at offset 30.
				if (count > 0 && first + visible >= count && videos.size() < total) {
					load(videos.size(), 1);
				}
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		// The first page, with op 0.
		load(0, 0);
		return root;
	}

	private void load(int offset, int op) {
		if (!loading) {
			loading = true;
			VodPlayManager.getInstance().loadSpaceData(REQ_NUM, offset, op, 0, handler);
		}
	}

	private boolean play(int position) {
		// With no row selected, Enter passes INVALID_POSITION (-1); that returns false, so the key
		// is not consumed.
		if (position < 0 || position >= videos.size()) {
			return false;
		}
		VodInfo video = videos.get(position);
		// Folders are checked before BT, so a folder entry flagged as BT still opens as a folder.
		if (video.task_type == VodInfo.VOD_TASK_FOLDER) {
			startActivity(new Intent(getActivity(), VodFolderActivity.class).putExtra("ac_folder_id", video.folder_id)
					.putExtra("ac_folder_name", video.file_name));
		} else if (video.is_bt) {
			startActivity(new Intent(getActivity(), VodBtListActivity.class).putExtra("ac_bt_orin_url", video.src_url)
					.putExtra("ac_bt_infohash", video.info_hash).putExtra("ac_bt_name", video.file_name)
					.putExtra("ac_bt_from_ui", ModuleId.CloudSpace.getValue()));
		} else {
			new PlayerLauncher(getActivity()).launch(video, ModuleId.CloudSpace.getValue());
		}
		return true;
	}

	@Override
	public boolean onEnterPressed() {
		return play(list.getSelectedItemPosition());
	}
}
