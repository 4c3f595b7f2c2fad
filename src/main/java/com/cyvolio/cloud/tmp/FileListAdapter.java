/*
 * Binds allFiles to rows of the transfer file list, showing each file's name, size and type icon.
 * List positions are allFiles indexes. The checkbox column is visible in every mode except 1202,
 * its checked state mirrors membership in selectedFiles, and taps on it go to ItemCheckListener.
 */
package com.cyvolio.cloud.tmp;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.util.SizeFormatter;

import java.io.File;

final class FileListAdapter extends BaseAdapter {
	final PCTransferFileListActivity activity;

	private FileListAdapter(PCTransferFileListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte parameter is not read; it only gives classes in the package a way to reach the
	 * private constructor.
	 */
	FileListAdapter(PCTransferFileListActivity activity, byte unused) {
		this(activity);
	}

	public final int getCount() {
		return this.activity.allFiles.size();
	}

	public final Object getItem(int position) {
		return this.activity.allFiles.get(position);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		FileListViewHolder holder;
		// A row is inflated, and its views cached in a FileListViewHolder tag, only when there is
		// no recycled view to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.pc_transfer_file_item, null);
			holder = new FileListViewHolder(activity);
			holder.icon = ((ImageView)convertView.findViewById(R.id.icon));
			holder.nameView = ((TextView)convertView.findViewById(R.id.filename));
			holder.sizeView = ((TextView)convertView.findViewById(R.id.filesize));
			holder.checkBox = ((CheckBox)convertView.findViewById(R.id.item_check));
			convertView.setTag(holder);
		} else {
			holder = (FileListViewHolder)convertView.getTag();
		}
		File file = activity.allFiles.get(position);
		holder.nameView.setText(file.getName());
		holder.sizeView.setText(SizeFormatter.formatSizeWithPrecision(file.length(), 2));
		holder.icon.setImageResource(FileCategoryResolver.iconResourceFor(file.getAbsolutePath()));
		if (activity.currentMode != 1202) {
			holder.checkBox.setVisibility(View.VISIBLE);
			CheckBox checkBox = holder.checkBox;
			// The checked state is set on every bind because a recycled row still carries the
			// previous file's state.
			if (activity.selectedFiles.indexOf(file) == -1)
				checkBox.setChecked(false);
			else
				checkBox.setChecked(true);
			// A new listener is attached on each bind so that it refers to this position's file
			// rather than the file the recycled view showed before.
			checkBox.setOnClickListener(new ItemCheckListener(this, file));
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
}
