/*
 * Binds a FileManagerDirView's entries into directory-browser rows. E_XLFILE_UPPER entries render
 * as section headers showing their path. Other entries show a thumbnail or a category icon, a
 * display name, and either a date or a size. Storage entries with showSpace show available and
 * total space instead. Check boxes follow the view's mode. Thumbnails that finish later are set by
 * DirThumbnailCallback without a full redraw.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.StorageUtil;
import com.cyvolio.cloud.filemanager.data.DirEntry;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.util.ThumbnailLoader;
import com.cyvolio.cloud.util.SizeFormatter;

public final class FileManagerDirAdapter extends BaseAdapter {

	final FileManagerDirView view;

	private LayoutInflater inflater;
    private ThumbnailLoader thumbnailLoader = new ThumbnailLoader();
	/**
	 * Thumbnail request size, 50 by 48 dp converted to pixels once at construction.
	 */
	private int imageWidth;
	private int imageHeight;

	public FileManagerDirAdapter(FileManagerDirView view) {
        this.view = view;
        inflater = (LayoutInflater) view.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageWidth = DensityUtil.dipToPx(view.getContext(), 50);
        imageHeight = DensityUtil.dipToPx(view.getContext(), 48);
    }

	@Override
	public final int getCount() {
		// Items are read without a null check, so the view's list must exist before binding.
		return view.items.size();
	}

    @Override
    public final Object getItem(int position) {
        return view.items.get(position);
    }

	@Override
	public final long getItemId(int position) {
		// Ids are positions, so they change when the list is reordered.
		return position;
	}

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        DirViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_manager_dir_item, null);
            holder = new DirViewHolder(view);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id
                    .dirThumbnail);
            holder.nameText = (TextView) convertView.findViewById(R.id.dirFileName);
            holder.sizeText = (TextView) convertView.findViewById(R.id.dirFileSize);
            holder.timeText = (TextView) convertView.findViewById(R.id.fileTime);
            holder.checkBox = (TextView) convertView.findViewById(R.id.dirSelectionCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (DirViewHolder) convertView.getTag();
        }
        // The header view is looked up on every bind because the holder does not cache it.
        TextView title = (TextView) convertView.findViewById(R.id.fileListHeader);

        FileEntry fileEntry = (FileEntry) getItem(position);
		// A header row hides name, time, size and check box, and shows the path in the title.
		if (fileEntry.category == FileCategory.E_XLFILE_UPPER) {
			title.setVisibility(View.VISIBLE);
			holder.nameText.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);

			String name = fileEntry.path;
			title.setText(name);
			holder.thumbnail.setImageResource(R.drawable.bg_file_path);
			holder.nameText.setText(name);
			holder.checkBox.setVisibility(View.GONE);
			holder.timeText.setVisibility(View.GONE);
			holder.sizeText.setVisibility(View.GONE);
		} else {
			// Visibility is restored explicitly because a recycled row may previously have been a
			// header.
			title.setVisibility(View.GONE);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.timeText.setVisibility(View.VISIBLE);

			holder.checkBox.setVisibility(View.VISIBLE);
			holder.sizeText.setVisibility(View.VISIBLE);

			// A non-null result is drawn now; a later result is posted to the target ImageView by
			// DirThumbnailCallback.
			Bitmap bitmap = thumbnailLoader.load(fileEntry, new DirThumbnailCallback(this), holder.thumbnail, imageWidth, imageHeight);
			if(bitmap != null){
				holder.thumbnail.setImageBitmap(bitmap);
			} else {
				int icon = FileCategoryResolver.iconFor(fileEntry.path);
				holder.thumbnail.setImageResource(icon);
			}

			String name;
			// The root and SD card paths show fixed labels; rootPath and sdCardPath must be
			// non-null for these comparisons.
			if(view.rootPath.equals(fileEntry.path)) {
				name = view.getContext().getString(R.string.phone_root);
			} else if(view.sdCardPath.equals(fileEntry.path)) {
				name = view.getContext().getString(R.string.storage_card);
			} else{
				name = fileEntry.getName();
			}
			holder.nameText.setText(name);
			String date = fileEntry.getDate();
			holder.timeText.setText(date);
			if(!fileEntry.isDirectory()){
				holder.sizeText.setVisibility(View.VISIBLE);
				// Files show their size with two-digit precision.
				String size = SizeFormatter.formatSizeWithPrecision(fileEntry.size, 2);
				holder.sizeText.setText(size);
			} else {
				// Every directory entry here must be a DirEntry, or this cast fails.
				DirEntry dirItem = (DirEntry) fileEntry;
                String path = dirItem.getStoragePath();
                // Storage entries show space instead of a date. The first figure is the available
                // space, so 32 GB total with 20 GB available shows 20 GB.
                if(dirItem.showSpace){
                    holder.sizeText.setVisibility(View.VISIBLE);
					long totalSize = StorageUtil.getTotalSpace(path);
					long availableSize = StorageUtil.getAvailableSpace(path);
					String text = "可用:" + SizeFormatter.formatSizeWithPrecision(availableSize, 2)
							+ "  总大小:" + SizeFormatter.formatSizeWithPrecision(totalSize, 2);
                    holder.sizeText.setText(text);
                    holder.timeText.setVisibility(View.GONE);
                } else {
					// A plain folder shows its date and no size.
					holder.sizeText.setVisibility(View.GONE);
					holder.timeText.setVisibility(View.VISIBLE);
				}
			}

			// mode 3 selects anything, mode 2 selects files only
			if(view.mode == 3
                    || (view.mode == 2
					&& !fileEntry.isDirectory())){
				// The check box mirrors the entry's own selected flag.
				holder.checkBox.setVisibility(View.VISIBLE);
				holder.checkBox.setSelected(fileEntry.selected);
			} else{
				// The check box is only hidden; its selected state is left as it was.
				holder.checkBox.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
