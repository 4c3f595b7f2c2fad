/*
 * Adds a list of found TVs to a tab of entry shortcuts. A state line and the TV list are inserted
 * as the second and third children of the parent's root view, and tapping a TV connects to it
 * through CoordinationManager. Outside callers push devices in with setDevices, addDevice,
 * updateDevice and clearDevices, and the scan state with setScanning. setDevices and addDevice
 * also record each device in DeviceRepository, which retryConnect falls back to. refreshDevices
 * rebuilds the shown names from the device list and does nothing until the view exists and the
 * fragment is added.
 */
package com.cyvolio.cloud.action.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.TabEntriesFragment;
import com.cyvolio.cloud.action.vodplay.PlayRecordActivity;
import com.cyvolio.cloud.coordination.device.CoordinationDevice;
import com.cyvolio.cloud.coordination.service.CoordinationConnection;
import com.cyvolio.cloud.coordination.service.CoordinationManager;
import com.cyvolio.cloud.coordination.service.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The first tab of the XlShare home: the TVs found on the local network (a tap connects) over the
 * screens to find and add videos.
 */
public class HomeFragment extends TabEntriesFragment {

	public static HomeFragment create() {
		HomeFragment f = new HomeFragment();
		// The label and class-name arrays are parallel and matched by index. The history and
		// favourites entries both name the play records screen, so onItemClick tells them apart by
		// label.
		f.setArguments(TabEntriesFragment.create(R.string.tab_home,
				new int[] { R.string.entry_search, R.string.entry_add_link, R.string.entry_browser,
						R.string.entry_cloud_space, R.string.entry_lixian_space, R.string.entry_play_history,
						R.string.entry_favorites, R.string.entry_my_downloads, R.string.entry_remote },
				new String[] { "com.cyvolio.cloud.action.search.SearchResourceActivity",
						"com.cyvolio.cloud.action.creattask.DownloadLinkActivity",
						"com.cyvolio.cloud.action.creattask.BrowserActivity",
						"com.cyvolio.cloud.action.vodplay.VodSpaceActivity",
						"com.cyvolio.cloud.action.space.LixianSpaceActivity",
						"com.cyvolio.cloud.action.vodplay.PlayRecordActivity",
						"com.cyvolio.cloud.action.vodplay.PlayRecordActivity",
						"com.cyvolio.cloud.action.more.PrivacyFilterActivity",
						"com.cyvolio.cloud.action.more.RemoteDownloadActivity" }).getArguments());
		return f;
	}

	private final List<CoordinationDevice> devices = new ArrayList<CoordinationDevice>();
	private TextView tvState;
	private ListView tvList;
	private ArrayAdapter<String> tvAdapter;
	private boolean scanning;
	private CoordinationDevice lastTried;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = super.onCreateView(inflater, container, savedInstanceState);
		// The cast depends on the parent's root being a ViewGroup. The state text goes in at index
		// 1 and the list at index 2, right after the root's first child.
		ViewGroup column = (ViewGroup) root;
		tvState = new TextView(getActivity());
		tvState.setPadding(24, 16, 24, 8);
		column.addView(tvState, 1);
		tvList = new ListView(getActivity());
		tvAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		tvList.setAdapter(tvAdapter);
		tvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// refreshDevices builds the rows from devices in the same order, so the tapped
				// position indexes the device list directly.
				connect(devices.get(position));
			}
		});
		column.addView(tvList, 2, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		refreshDevices();
		return root;
	}

	/** The play records screen shows the history (type 0) or the favourites (type 1). */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Finds which entry was tapped from the labels array the parent stored in the arguments.
		// Any entry that is not a record entry falls through to the parent's handling.
		int label = getArguments().getIntArray("labels")[position];
		if (label == R.string.entry_play_history || label == R.string.entry_favorites) {
			startActivity(new Intent(getActivity(), PlayRecordActivity.class).putExtra("type",
					label == R.string.entry_play_history ? 0 : 1));
			return;
		}
		super.onItemClick(parent, view, position, id);
	}

	private void connect(CoordinationDevice device) {
		// The device is remembered before connecting, so retryConnect can reuse it whatever this
		// attempt's outcome.
		lastTried = device;
		CoordinationManager manager = CoordinationManager.getInstance();
		CoordinationConnection c = manager.createConnection(device.getId(), device.getName(), device.getName() != null);
		manager.connect(c);
	}

	/** Connects again to the TV last tried. */
	public void retryConnect() {
		// Uses the TV tried from this fragment if there is one, else the repository's last device.
		// With neither, nothing happens.
		CoordinationDevice device = lastTried != null ? lastTried : DeviceRepository.getInstance().getLastDevice();
		if (device != null) {
			connect(device);
		}
	}

	/** Marks the TV as the connected one; true when it is in the list. */
	public boolean markConnected(CoordinationDevice device) {
		if (device == null) {
			return false;
		}
		boolean found = false;
		// Every device's connected flag is rewritten: matching ids are marked and all others
		// cleared. found becomes true if any id matched.
		for (CoordinationDevice d : devices) {
			boolean same = d.getId().equals(device.getId());
			d.setConnected(same);
			found |= same;
		}
		refreshDevices();
		return found;
	}

	public void setDevices(List<CoordinationDevice> list) {
		devices.clear();
		// list must not be null. It replaces the shown devices and is also added to the
		// repository.
		devices.addAll(list);
		for (CoordinationDevice d : list) {
			DeviceRepository.getInstance().add(d);
		}
		refreshDevices();
	}

	public void addDevice(CoordinationDevice device) {
		// Adds the device without refreshing, so its row appears at the next refreshDevices.
		devices.add(device);
		DeviceRepository.getInstance().add(device);
	}

	public void updateDevice(CoordinationDevice device) {
		for (int i = 0; i < devices.size(); i++) {
			// Replaces every entry with the same id instead of stopping at the first. Nothing is
			// added when no id matches.
			if (devices.get(i).getId().equals(device.getId())) {
				devices.set(i, device);
			}
		}
		refreshDevices();
	}

	public void clearDevices() {
		devices.clear();
		refreshDevices();
	}

	/** Shows whether TVs are being looked for; kind says which search (2: on the local network). */
	public void setScanning(boolean scanning, int kind) {
		this.scanning = scanning;
		refreshDevices();
	}

	public List<CoordinationDevice> getDevices() {
		// Returns a copy, so callers can change it without touching the shown list.
		return new ArrayList<CoordinationDevice>(devices);
	}

	/** Shows the TVs found; nothing while the page has no view, or is no longer on its screen. */
	public void refreshDevices() {
		if (tvAdapter == null || !isAdded()) {
			return;
		}
		// The adapter is rebuilt from scratch on each call. A connected device gets the connected
		// label after two spaces.
		tvAdapter.clear();
		for (CoordinationDevice d : devices) {
			tvAdapter.add(d.getName() + (d.isConnected() ? "  " + getString(R.string.home_tv_connected) : ""));
		}
		tvAdapter.notifyDataSetChanged();
		// The scanning text wins over the empty and title texts, so it shows even when devices are
		// already listed.
		tvState.setText(scanning ? getString(R.string.home_tv_scanning)
				: devices.isEmpty() ? getString(R.string.home_tv_none) : getString(R.string.home_tv_title));
	}
}
