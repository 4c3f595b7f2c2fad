/*
 * Lists the account's remote download devices and keeps them current while the page is shown.
 * onTabSelected posts REFRESH to a main-thread handler, which asks RemoteControlManager to refresh
 * the list and reply to that same handler with MSG_DEVICE_LIST. Each reply refills devices and
 * redraws the rows. If the page is still selected, the reply then posts the next REFRESH 10 s
 * later. onTabUnselected and onDestroy drop any pending REFRESH, and that ends the loop. A reply
 * writes into state and adapter, so the view must exist before the first reply arrives.
 */
package com.cyvolio.cloud.action.space;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.more.RemoteTaskActivity;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.manager.data.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The second page of LocalFragmentActivity: the account's remote download devices, read while the
 * page is shown (again every 10 s); a tap opens the device's tasks.
 */
public class RemoteDeviceFragment extends Fragment {
	private static final int REFRESH = 0;
	/**
	 * 10 * 1000 ms: 10 s from one reply to the next request.
	 */
	private static final long REFRESH_GAP = 10 * 1000;

	private final List<RemoteDevice> devices = new ArrayList<RemoteDevice>();
	/**
	 * Checked after each reply, so a reply that arrives after the page is hidden schedules no
	 * further request.
	 */
	private boolean selected;
	private TextView state;
	private ArrayAdapter<String> adapter;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (msg.what == REFRESH) {
				RemoteControlManager.getInstance().refreshDeviceList(this);
			} else if (msg.what == RemoteControlManager.MSG_DEVICE_LIST && getActivity() != null) {
				// arg1 of 0 is success. Any other value is shown as the failure code, and the
				// previous rows stay.
				if (msg.arg1 == 0) {
					devices.clear();
					// A null list on success empties the page.
					if (msg.obj != null) {
						devices.addAll((List<RemoteDevice>) msg.obj);
					}
					showDevices();
				} else {
					state.setText(getString(R.string.remote_device_failed, msg.arg1));
				}
				// The next request is scheduled only from a reply, so each round waits for the
				// previous answer.
				if (selected) {
					sendEmptyMessageDelayed(REFRESH, REFRESH_GAP);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		state = new TextView(getActivity());
		state.setPadding(24, 16, 24, 16);
		state.setText(R.string.remote_device_loading);
		root.addView(state);
		ListView list = new ListView(getActivity());
		list.setId(R.id.remote_device_list);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), RemoteTaskActivity.class);
				// showDevices rebuilds the rows from devices in the same order, so the tapped
				// position picks the same device.
				intent.putExtra(RemoteDevice.DEVICE, devices.get(position));
				startActivity(intent);
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	private void showDevices() {
		adapter.clear();
		for (RemoteDevice d : devices) {
			adapter.add(getString(d.online ? R.string.remote_device_online : R.string.remote_device_offline, d.name));
		}
		state.setText(devices.isEmpty() ? getString(R.string.remote_device_none)
				: getString(R.string.remote_device_count, devices.size()));
	}

	/** The page is shown: the devices are read now and then every 10 s. */
	public void onTabSelected() {
		selected = true;
		// Removing first keeps a single refresh loop when the page is selected again before the
		// last REFRESH has fired.
		handler.removeMessages(REFRESH);
		handler.sendEmptyMessage(REFRESH);
	}

	/** The page is hidden: no more reading. */
	public void onTabUnselected() {
		selected = false;
		handler.removeMessages(REFRESH);
	}

	@Override
	public void onDestroy() {
		// Stops the refresh loop so no REFRESH is handled after the fragment is destroyed.
		onTabUnselected();
		super.onDestroy();
	}
}
