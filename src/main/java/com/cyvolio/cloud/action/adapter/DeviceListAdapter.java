package com.cyvolio.cloud.action.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.manager.data.RemoteDevice;

import java.util.List;

/** The remote download devices, one row each: the name and whether it is online. */
public class DeviceListAdapter extends BaseAdapter {

	private final List<RemoteDevice> devices;

	/** Rows over devices (the caller's list, read as it changes); mode 0 is the remote download screen's list. */
	public DeviceListAdapter(List<RemoteDevice> devices, int mode) {
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return getDevice(position);
	}

	public RemoteDevice getDevice(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(parent.getContext()).inflate(R.layout.remote_device_list_item, parent, false);
		RemoteDevice device = getDevice(position);
		((TextView) row.findViewById(R.id.remote_device_name)).setText(device.name);
		((TextView) row.findViewById(R.id.remote_device_state))
				.setText(device.online ? R.string.device_online : R.string.device_offline);
		return row;
	}
}
