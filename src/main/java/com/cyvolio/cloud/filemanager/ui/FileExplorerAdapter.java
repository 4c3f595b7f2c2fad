/*
 * Binds a FileExplorerView's items into list rows or square grid cells, chosen by viewMode, and
 * reuses recycled views through holder tags. Each cell asks ThumbnailLoader for a thumbnail unless
 * the view is flinging, and falls back to a category icon when none is ready. When a thumbnail
 * finishes later, ThumbnailLoadCallback triggers a refresh, which runs getView again. Check box
 * visibility and state follow selectionMode and each entry's selected flag. The view's items,
 * inflater, width and flags are read live on each call, so the view must keep them current.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.filemanager.data.ApplicationFileItem;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.util.ThumbnailLoader;
import com.cyvolio.cloud.util.SizeFormatter;

final class FileExplorerAdapter extends BaseAdapter {

    final FileExplorerView view;

	FileExplorerAdapter(FileExplorerView view) {
        this.view = view;
    }

	/**
	 * Grid cell edge in pixels, computed once on the first grid bind and reused afterwards; 0
	 * until then.
	 */
	private int columnWidth;
	private ThumbnailLoader thumbnailLoader = new ThumbnailLoader();

    @Override
    public final int getCount() {
		// A null item list counts as empty, so the widget shows nothing rather than failing.
		return view.items == null ? 0 : view.items.size();
	}

    @Override
    public final Object getItem(int position) {
        return view.items == null ? null : view.items.get(position);
    }

	@Override
	public final long getItemId(int position) {
		// Every row reports id 0, so stable ids cannot be used to tell rows apart.
		return 0;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
        // Unlike getCount, this does not guard against null items; the widget only calls it for
        // positions below getCount.
        final FileEntry file = view.items.get(position);
        ItemViewHolder holder;
        // view mode 0 is the list, otherwise the grid
        if (view.viewMode == 0) {
            ListViewHolder listViewHolder;
            if (convertView == null) {
                convertView = view.inflater.inflate(
                        R.layout.file_manager_file_list_item, null);
                listViewHolder = new ListViewHolder(view);
                holder = listViewHolder;
                listViewHolder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.imageViewThumbnail);
                listViewHolder.nameText = (TextView) convertView
                        .findViewById(R.id.fileName);
                listViewHolder.sizeText = (TextView) convertView
                        .findViewById(R.id.fileSize);
                listViewHolder.dateText = (TextView) convertView
                        .findViewById(R.id.fileDate);
                listViewHolder.checkBox = convertView
                        .findViewById(R.id.selectionCheckBox);
                // The holder is stored on the row so a recycled row skips the findViewById
                // lookups; a recycled view is assumed to come from the same mode.
                convertView.setTag(holder);
            } else {
                listViewHolder = (ListViewHolder) convertView.getTag();
                holder = listViewHolder;
            }

            String name;
            String date;
            // Application entries carry their own display name and date and must be
            // ApplicationFileItem instances, or the cast fails.
            if (file.getCategory() == FileCategory.E_APPLICATION_CATEGORY) {
                name = ((ApplicationFileItem) file).name;
                date = ((ApplicationFileItem) file).date;
            } else {
                name = file.getName();
                date = file.getDate();
            }
            String size = SizeFormatter.formatSize(file.size);
            listViewHolder.sizeText.setText(size);
            listViewHolder.dateText.setText(date);
            listViewHolder.nameText.setText(name);

        } else {
            GridViewHolder gridViewHolder;
            if (convertView == null) {
                convertView = view.inflater.inflate(
                        R.layout.file_manager_file_grid_item, null);
                gridViewHolder = new GridViewHolder(view);
                holder = gridViewHolder;
                gridViewHolder.thumbnail = (ImageView) convertView
                        .findViewById(R.id.gridThumbnail);
                gridViewHolder.checkBox = convertView
                        .findViewById(R.id.gridSelectionCheckBox);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
                holder = gridViewHolder;
            }

            // Three columns share the width minus an 8 dp margin; for example, if width is 1080 px
            // and 8 dp converts to 24 px, each cell is (1080 - 24) / 3 = 352 px square.
            if (columnWidth == 0) {
                columnWidth = (view.width - DensityUtil.dipToPx(view.getContext(),
                        8F)) / 3;
            }
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(columnWidth,
                    columnWidth);
            convertView.setLayoutParams(params);
        }

        ImageView image = holder.thumbnail;
        // Both modes request a columnWidth square, so in list mode this stays 0 until the grid
        // branch has run once.
        int width = columnWidth;
        int height = columnWidth;
        // thumbnails are not loaded while the list is flinging
        Bitmap bitmap = !view.scrolling ? thumbnailLoader.load(file, new
                ThumbnailLoadCallback
                (this),
                image, width, height) : null;

        // A null result means either the view is flinging or the loader has no bitmap yet, so a
        // placeholder is chosen instead.
        if (bitmap == null) {
            ImageView imageView = holder.thumbnail;
            // The icon comes from the path, but in grid mode pictures use a dedicated picture
            // placeholder.
            int defaultRes = FileCategoryResolver.iconFor(file.path);
            if (view.viewMode == 1) {
                if (file.getCategory() == FileCategory.E_PICTURE_CATEGORY) {
                    defaultRes = R.drawable.bg_picture_default;
                }
            }

            // The tag records which file's bitmap this ImageView last showed, so a recycled cell
            // still bound to the same file keeps its real thumbnail instead of flashing the
            // placeholder.
            if (!file.equals(imageView.getTag())) {
                imageView.setImageResource(defaultRes);
            }
		} else {
			holder.thumbnail.setImageBitmap(bitmap);
			// Tagging with the file enables the equality check above on later binds.
			holder.thumbnail.setTag(file);
		}

        // selection mode 0 shows the check boxes
        if (view.selectionMode == 0) {
            // Selection mode 0 shows each entry's own selected state.
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setSelected(file.selected);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            // The state is cleared as well so a recycled cell carries no stale selection into the
            // other mode.
            holder.checkBox.setSelected(false);
        }
        return convertView;
    }
}
