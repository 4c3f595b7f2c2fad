/*
 * There are two row kinds, told apart by position alone. Indexes below items.size() are resource
 * rows. The single index just past them is the load-more row, present only while hasMore is set.
 * Drawing that row is what asks for the next page, so paging needs no scroll listener. setItems
 * and setHasMore each change state and then refresh the list.
 */
package com.cyvolio.cloud.frame.friend;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.model.protocol.friendresource.FriendInfo;
import com.cyvolio.cloud.web.WebLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The friends' resources, one row each (picture, name, size); while more pages are left a last
 * row says so and, once shown, asks its listener for the next page. A row's tap opens the
 * resource's detail page.
 */
public final class FriendGridAdapter extends BaseListAdapter<FriendInfo> {
    private LoadMoreCallback loadMoreListener;
    /**
     * False by default, so no load-more row appears until setHasMore(true).
     */
    private boolean hasMore;

    public FriendGridAdapter(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void init() {
        // Starts empty so that counts and lookups work before any setItems.
        items = new ArrayList<FriendInfo>();
    }

    public void setLoadMoreListener(LoadMoreCallback listener) {
        loadMoreListener = listener;
    }

    public void setHasMore(boolean more) {
        hasMore = more;
        notifyDataSetChanged();
    }

    public void setItems(List<FriendInfo> list) {
        // A null list becomes empty. The list is copied, so later changes to the caller's list
        // show only after another setItems.
        items = list == null ? new ArrayList<FriendInfo>() : new ArrayList<FriendInfo>(list);
        notifyDataSetChanged();
    }

    @Override
    protected int getViewTypeTotal() {
        return 2;
    }

    @Override
    protected int getItemTypeAt(int position) {
        // getItemCount adds at most one row, so only one position can lie past the items. With 5
        // items and hasMore, position 5 is the load-more row.
        return position < items.size() ? viewTypeZero : viewTypeOne;
    }

    @Override
    protected int getItemCount() {
        return items.size() + (hasMore ? 1 : 0);
    }

    @Override
    protected Object getItemData(int position) {
        // The load-more row carries no data.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    protected long getItemIdAt(int position) {
        return position;
    }

    @Override
    protected View createItemView(int position, View convertView) {
        // onLoadMore runs every time this row is bound, including rebinds after scrolling. The
        // listener must therefore cope with repeated calls while a page is still loading.
        if (getItemTypeAt(position) == viewTypeOne) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.app_friend_load_more_item, null);
            }
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.app_friend_resource_item, null);
        }
        final FriendInfo info = items.get(position);
        ((TextView) convertView.findViewById(R.id.app_friend_res_name)).setText(info.name);
        ((TextView) convertView.findViewById(R.id.app_friend_res_size)).setText(info.formattedSize);
        ImageView picture = (ImageView) convertView.findViewById(R.id.app_friend_res_img);
        // The picture is set only when the base adapter has an image loader.
        if (imageLoader != null) {
            displayImage(picture, info.imageUrl);
        }
        // A new listener is set on each bind, replacing the one from the row's earlier use, so a
        // recycled view opens the resource it now shows. A row with an empty detailUrl does
        // nothing on tap.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(info.detailUrl)) {
                    WebLauncher.open(context, info.detailUrl, info.name);
                }
            }
        });
        return convertView;
    }
}
