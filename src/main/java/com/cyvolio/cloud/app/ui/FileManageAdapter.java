/*
 * Builds the rows of a FileManageView from its items list, where each entry is a map with
 * "fileName", "title", "type" and, when shown, "info" and "fileSize". Every row uses the
 * file_manage layout, and its views are cached in a FileManageViewHolder kept as the view's tag.
 * The view's flags decide what each row shows: showPath adds the parent folder, showSize adds a
 * size text, and selectionMode adds a selection mark. A folder's icon depends on its title, and a
 * file's icon depends on its category.
 */
package com.cyvolio.cloud.app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;

import java.util.Map;

public final class FileManageAdapter extends BaseAdapter {
	private final FileManageView manageView;
	
	public FileManageAdapter(FileManageView manageView_) {
		this.manageView = manageView_;
	}

	@Override
    public final int getCount() {
        return this.manageView.items.size();
    }

	@Override
    public final Object getItem(int position) {
        return null;
    }

	@Override
    public final long getItemId(int position) {
        return 0;
    }
	
	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileManageViewHolder holder;
		// The map is read once; "title" must be non-null because equals is called on it for every
		// row, and "type" is unboxed, so it must be a non-null Integer.
		Map item = (Map) this.manageView.items.get(position);
		final String fullName = (String) item.get("fileName");
		final String title = (String) item.get("title");
		final int fileType = (Integer) item.get("type");
		
		if(null == convertView) {
			holder = new FileManageViewHolder(this.manageView);
			convertView = LayoutInflater.from(this.manageView.context).inflate(R.layout.file_manage, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
			holder.name = (TextView)convertView.findViewById(R.id.item_name);
			// Unlike FileExplorerAdapter, one layout serves every row kind, so a tagged recycled
			// view is reused as it is.
			holder.selectedMark = convertView.findViewById(R.id.selected_mark);
			holder.size = (TextView)convertView.findViewById(R.id.item_size);
			holder.path = (TextView)convertView.findViewById(R.id.item_path);
			
			convertView.setTag(holder);
		}
		else {
			holder = (FileManageViewHolder) convertView.getTag();
			if(null == holder) {
				holder = new FileManageViewHolder(this.manageView);
				convertView = LayoutInflater.from(this.manageView.context).inflate(R.layout.file_manage, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
				holder.name = (TextView)convertView.findViewById(R.id.item_name);
				holder.size = (TextView)convertView.findViewById(R.id.item_size);
				holder.selectedMark = convertView.findViewById(R.id.selected_mark);
				convertView.setTag(holder);
			}
		}
		
		holder.name.setText(fullName);
		
		if(this.manageView.showPath) {
			// The path line shows the parent folder of "info". For example,
			// "/sdcard/Download/a.txt" shows "/sdcard/Download", "/a.txt" shows an empty string,
			// and a value with no slash is shown whole.
			final String fullPath = (String)item.get("info");
			
			final int index = fullPath.lastIndexOf("/");
			final String path = -1 != index ? fullPath.substring(0, index) : fullPath;
			
			holder.path.setVisibility(View.VISIBLE);
			holder.path.setText(path);
		}
		else {
			holder.path.setVisibility(View.GONE);
		}
		
		// Folders fall into three kinds by title: the "../" back entry, the history and downloaded
		// folders matched against localized strings, and every other folder.
		if(fileType == 0) {
			if(title.equals("../")) {
				holder.icon.setImageResource(R.drawable.file_manager_margin_back);
				// The back entry never shows a size, whatever showSize is.
				holder.size.setVisibility(View.GONE);
			}
			else if(title.equals(this.manageView.context.getString(R.string.file_history)) || title.equals(this.manageView.context.getString(R.string.file_downloaded))) {
				holder.icon.setImageResource(R.drawable.file_mamager_margin_child);
				// A folder's size is shown only when showSize is set and the current path is the
				// "///homepage" literal; everywhere else it is hidden.
				if(this.manageView.showSize && "///homepage".equals(this.manageView.currentPath)) {
					holder.size.setVisibility(View.VISIBLE);
					final String text = (String)item.get("fileSize");
					holder.size.setText(text);
				}
				else {
					holder.size.setVisibility(View.GONE);
				}
			}
			else {
				holder.icon.setImageResource(R.drawable.file_manager_margin_folder);
				
				if(this.manageView.showSize && "///homepage".equals(this.manageView.currentPath)) {
					holder.size.setVisibility(View.VISIBLE);
					final String text = (String)item.get("fileSize");
					holder.size.setText(text);
				}
				else {
					holder.size.setVisibility(View.GONE);
				}
			}
		}
		else {
			// A file's size depends only on showSize, not on the current path.
			if(this.manageView.showSize) {
				holder.size.setVisibility(View.VISIBLE);
				final String text = (String)item.get("fileSize");
				holder.size.setText(text);
			}
			else {
				holder.size.setVisibility(View.GONE);
			}
			
			// The icon follows the category resolved from the name; unknown and executable files
			// share the unknown-file icon.
			final FileCategory category = FileCategoryResolver.resolve(fullName);
			switch(category) {
			case E_OTHER_CATEGORY:
			case E_EXE_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_file_unknown);
				break;
			case E_SOFTWARE_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_software);
				break;
			case E_VIDEO_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_video);
				break;
			case E_MUSIC_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_music);
				break;
			case E_PICTURE_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_pic);
				break;
			case E_ZIP_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_zip);
				break;
			case E_BOOK_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_book);
				break;
			case E_TORRENT_CATEGORY:
				holder.icon.setImageResource(R.drawable.detail_icon_torrent_2);
				break;
			default:
				break;
			}
		}
		
		// The back entry never gets a selection mark; every other row in selection mode shows one,
		// with its selected state read from FileManageView.isItemSelected for this row's map.
		if(this.manageView.selectionMode && !title.equals("../")) {
			holder.selectedMark.setVisibility(View.VISIBLE);
			holder.selectedMark.setSelected(FileManageView.isItemSelected(item));
		}
		else {
			holder.selectedMark.setVisibility(View.GONE);
		}

		return convertView;
	}
}
