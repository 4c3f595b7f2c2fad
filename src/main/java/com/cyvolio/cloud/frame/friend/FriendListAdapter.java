/*
 * Reads its rows straight from the activity's friends list on every call and keeps no copy. After
 * changing that list, the activity must call notifyDataSetChanged, as ContactStatusCallback does.
 * Row views are recycled through convertView.
 */
package com.cyvolio.cloud.frame.friend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** The rows of FriendListActivity: a contact's name and what the friend service knows of it. */
public final class FriendListAdapter extends BaseAdapter {
    private final FriendListActivity activity;

    public FriendListAdapter(FriendListActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.friends.size();
    }

    @Override
    public FriendItem getItem(int position) {
        return activity.friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids do not stay with a friend when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching it, so the row's layout parameters from
            // XML apply.
            convertView = LayoutInflater.from(activity).inflate(R.layout.app_friendlist_item, parent, false);
        }
        FriendItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.app_friendlist_item_name)).setText(item.displayName);
        TextView state = (TextView) convertView.findViewById(R.id.app_friendlist_item_state);
        // State 1 shows the share text when there is one, else the joined label. Any other state
        // shows the invite label.
        if (item.state == 1) {
            state.setText(item.shareText != null ? item.shareText : activity.getString(R.string.app_friend_state_joined));
        } else {
            state.setText(R.string.app_friend_state_invite);
        }
        return convertView;
    }
}
