/*
 * List adapter that shows the activity's mSeedInfos as rows with the file name, formatted size, an
 * icon chosen by file category and a check mark for entries in mSelected. It holds no data of its
 * own: count, items and row contents are read from the activity each time, so code that changes
 * those lists must call notifyDataSetChanged afterwards, as the click listeners and
 * UiMessageCallback do.
 */
package com.cyvolio.cloud.task.create;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.util.SizeFormatter;
import com.cyvolio.cloud.service.TorrentSeedInfo;

/**
 * BT文件做种数据适配器
 * 
 */
final class SeedInfoAdapter extends BaseAdapter {
    
    /**
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    /**
     * 构造函数
     * 
     * @param activity BtFileExplorerActivity实例
     */
    private SeedInfoAdapter(BtFileExplorerActivity activity) {
        
        this.activity = activity;
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one.
     */
    SeedInfoAdapter(BtFileExplorerActivity activity, byte ignored) {
        this(activity);
    }

    @Override
    public final int getCount() {
        // Reads the live list, so the count follows the activity's list as soon as it changes.
        return activity.mSeedInfos.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.mSeedInfos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are row positions, so an id names a different entry after the list is replaced.
        return position;
    }
    /**
     * decodeType is the row position; it indexes mSeedInfos directly.
     */
    @Override
    public final View getView(int decodeType, View view, ViewGroup parent) {
        SeedViewHolder holder = null;

        // A recycled view keeps its SeedViewHolder as the tag, so findViewById runs only when a
        // row is first inflated.
        if (view == null) {
            view = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.bt_file_item, null);
            holder = new SeedViewHolder(activity, (byte) 0);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.sizeView = (TextView) view.findViewById(R.id.size);
            holder.checkIcon = (ImageView) view.findViewById(R.id.checkboxIcon);
            holder.background = view.findViewById(R.id.list_item_layout);
            view.setTag(holder);
        } else {
            holder = (SeedViewHolder) view.getTag();
        }

        TorrentSeedInfo seedInfo = activity.mSeedInfos.get(decodeType);
        holder.nameView.setText(seedInfo.mFileName);
        holder.sizeView.setText(SizeFormatter.formatSizeWithPrecision(seedInfo.mFileSize, 0));
        // The category is taken from the file name alone.
        FileCategory fileCategory = FileCategoryResolver.getFileCategory(seedInfo.mFileName);
        switch (fileCategory) {
        
            case E_MUSIC_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_music);
                break;
            case E_VIDEO_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_video);
                break;
            case E_SOFTWARE_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_apk);
                break;
            case E_ZIP_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_zip);
                break;
            case E_BOOK_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_text);
                break;
            case E_PICTURE_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_image);
                break;
            case E_TORRENT_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_bt_icon);
                break;
            case E_OTHER_CATEGORY:
                holder.icon.setImageResource(R.drawable.bt_download_manager_other);
                break;
            // A category with no case here leaves whatever icon the row view already had.
            default:
                break;
        }

        // Both branches set the check icon and the background, so a recycled row never keeps the
        // selection look of the entry it showed before; the test relies on mSelected.contains.
        if (this.activity.mSelected.contains(seedInfo)) {
            holder.checkIcon.setBackgroundResource(R.drawable.selected);
            holder.background.setBackgroundResource(R.color.bt_item_selected_bg);
        } else {
            holder.checkIcon.setBackgroundResource(R.drawable.unselected);
            holder.background.setBackgroundResource(android.R.color.transparent);
        }
        return view;
    }
}
