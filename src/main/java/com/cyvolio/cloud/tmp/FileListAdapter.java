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

/**
 * Adapter over activity.allFiles. The row position serves as the item id, so ids shift when files
 * are removed.
 */
final class FileListAdapter extends BaseAdapter {
	final PCTransferFileListActivity activity;

	private FileListAdapter(PCTransferFileListActivity paramPCTransferFileListActivity) {
		this.activity = paramPCTransferFileListActivity;
	}

	FileListAdapter(PCTransferFileListActivity paramPCTransferFileListActivity, byte paramByte) {
		this(paramPCTransferFileListActivity);
	}

	public final int getCount() {
		return this.activity.allFiles.size();
	}

	public final Object getItem(int paramInt) {
		return this.activity.allFiles.get(paramInt);
	}

	public final long getItemId(int paramInt) {
		return paramInt;
	}

	public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		FileListViewHolder holder;
		// Rows are recycled through the holder tag, so every field below is set again on each
		// call. Otherwise a row would show another file's data.
		if (paramView == null) {
			paramView = LayoutInflater.from(activity).inflate(R.layout.pc_transfer_file_item, null);
			holder = new FileListViewHolder(activity);
			holder.icon = ((ImageView)paramView.findViewById(R.id.icon));
			holder.nameView = ((TextView)paramView.findViewById(R.id.filename));
			holder.sizeView = ((TextView)paramView.findViewById(R.id.filesize));
			holder.checkBox = ((CheckBox)paramView.findViewById(R.id.item_check));
			paramView.setTag(holder);
		} else {
			holder = (FileListViewHolder)paramView.getTag();
		}
		File localFile = activity.allFiles.get(paramInt);
		holder.nameView.setText(localFile.getName());
		// File size is shown with two decimal places.
		holder.sizeView.setText(SizeFormatter.formatSizeWithPrecision(localFile.length(), 2));
		holder.icon.setImageResource(FileCategoryResolver.iconResourceFor(localFile.getAbsolutePath()));
		// Outside mode 1202 the check box reflects membership in selectedFiles. A new listener is
		// set on every bind so a recycled box toggles the file it now shows.
		if (activity.currentMode != 1202) {
			// 0 and 8 are View.VISIBLE and View.GONE.
			holder.checkBox.setVisibility(0);
			CheckBox checkBox = holder.checkBox;
			if (activity.selectedFiles.indexOf(localFile) == -1)
				checkBox.setChecked(false);
			else
				checkBox.setChecked(true);
			checkBox.setOnClickListener(new ItemCheckListener(this, localFile));
		} else {
			holder.checkBox.setVisibility(8);
		}
		return paramView;
	}
}
