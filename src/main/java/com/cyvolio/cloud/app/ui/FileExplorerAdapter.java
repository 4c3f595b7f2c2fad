/*
 * Builds the rows of a FileExplorerListView from its items list, where each entry is a map holding
 * at least "fileName" and, for regular rows, "type". A row whose fileName is the fixed back-entry
 * name is inflated from file_manage_nodata and has no icon or name views. Every other row is
 * inflated from file_explorer, shows its name, and gets a folder icon or an icon chosen by file
 * category. When a view is recycled, the holder stored in its tag shows which layout it carries,
 * and a view of the wrong kind is inflated again.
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

public final class FileExplorerAdapter extends BaseAdapter {
	private final FileExplorerListView listView;
	
	public FileExplorerAdapter(FileExplorerListView listView_) {
		this.listView = listView_;
	}

	@Override
    public final int getCount() {
        // Each map in listView.items is one row, so the count is read live from that list on every
        // call.
        return this.listView.items.size();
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
		FileExplorerViewHolder holder;
		// The map must hold a String under "fileName", because equals is called on it right away.
		String fullName = (String) ((Map) this.listView.items.get(position)).get("fileName");
		// Only an exact match with the back-entry name counts, so a file that merely contains that
		// text is shown as a regular row.
		if (fullName.equals("返回到上一级目录")) {
			if(null == convertView) {
				holder = new FileExplorerViewHolder(this.listView);
				convertView = LayoutInflater.from(this.listView.context).inflate(R.layout.file_manage_nodata, null);
				// Leaving both view fields null marks this holder as a back-entry holder; the
				// recycling checks below rely on that null pair.
				holder.icon = null;
				holder.name = null;
				convertView.setTag(holder);
			}
			else {
				// The tag is the holder attached when the view was inflated; a view without one is
				// treated like a view of the other kind and inflated again.
				holder = (FileExplorerViewHolder)convertView.getTag();
				// a recycled regular row cannot show the back entry
				if(null == holder || (null != holder.icon && null != holder.name)) {
					holder = new FileExplorerViewHolder(this.listView);
					convertView = LayoutInflater.from(this.listView.context).inflate(R.layout.file_manage_nodata, null);
					holder.icon = null;
					holder.name = null;
					convertView.setTag(holder);
				}
			}
		}
		else {
			if(null == convertView) {
				holder = new FileExplorerViewHolder(this.listView);
				convertView = LayoutInflater.from(this.listView.context).inflate(R.layout.file_explorer, null);
				holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
				holder.name = (TextView)convertView.findViewById(R.id.item_name);
				convertView.setTag(holder);
			}
			else {
				// Regular rows need the icon and name views, so a holder from a back-entry row
				// cannot be reused here.
				holder = (FileExplorerViewHolder)convertView.getTag();
				// a recycled back-entry row has no icon and name views
				if(null == holder || (null == holder.icon && null == holder.name)) {
					holder = new FileExplorerViewHolder(this.listView);
					convertView = LayoutInflater.from(this.listView.context).inflate(R.layout.file_explorer, null);
					holder.icon = (ImageView)convertView.findViewById(R.id.item_icon);
					holder.name = (TextView)convertView.findViewById(R.id.item_name);
					convertView.setTag(holder);
				}
			}
			
			// The whole fileName is shown, extension included.
			holder.name.setText((String) ((Map) this.listView.items.get(position)).get("fileName"));
			// A type of 0 marks a folder; the value is unboxed from an Integer, so the map needs a
			// non-null "type".
			if((Integer) ((Map) this.listView.items.get(position)).get("type") == 0) {
				holder.icon.setImageResource(R.drawable.file_manager_margin_folder);
			}
			else {
				// For files, the icon follows the category resolved from the name; for example, a
				// name the resolver puts in E_ZIP_CATEGORY gets the zip icon, while unknown and
				// executable files share the unknown-file icon.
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
		}

		// The returned view can differ from convertView when the recycled view carried the other
		// layout and a new one was inflated.
		return convertView;
	}
}
