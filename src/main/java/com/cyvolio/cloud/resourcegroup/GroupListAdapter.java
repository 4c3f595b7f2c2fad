/*
 * List adapter that draws GroupInfo rows for GroupListFragment and shares several fields with it.
 * getView reuses or inflates a row with its GroupViewHolder and binds the icon, name, resource
 * count and introduction. It then settles the member count: when the fragment's pendingGroup is
 * this row's group, the count saved in positionStates is moved by pendingAction and
 * resetPendingAction is called; otherwise memberNum is shown. Finally it saves the count back to
 * positionStates, shows the joined or not-joined state from AdManager, wires the clicks and adds
 * the row's join and quit views to the fragment's toggleViews.
 */
package com.cyvolio.cloud.resourcegroup;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.protocol.group3.AdManager;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;

import java.util.List;

@SuppressLint("UseSparseArrays")
final class GroupListAdapter extends BaseAdapter {
    /**
     * The groups reference is kept as given, not copied. mode is handed to every holder, and mode
     * 2 makes getView record holders in the fragment's holderById.
     */
    public GroupListAdapter(GroupListFragment fragment, List groups, int mode) {
        this.fragment = fragment;
        this.groups = groups;
        this.mode = mode;
    }

    @Override
    public final int getCount() {
        return this.groups.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.groups.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The row id is the position itself.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;
        final GroupInfo group = this.groups.get(position);
        GroupViewHolder holder = null;
        // A new row gets a holder filled from group_list_item and stored as the view tag; a
        // recycled row takes its holder back from the tag.
        if (convertView == null) {
            retView = LayoutInflater.from(this.fragment.mActivity).inflate(
                            R.layout.group_list_item, null);
            holder = new GroupViewHolder(this.fragment);
            holder.panel = retView.findViewById(R.id.group_item_panel);
            holder.thumbnail = (ImageView) retView.findViewById(R.id.group_item_thumbnail);
            holder.quitButton = retView.findViewById(R.id.group_item_quit);
            holder.joinButton = retView.findViewById(R.id.group_item_join);
            holder.joinIcon = (ImageView) retView.findViewById(R.id.resource_group_bt_join);
            holder.title = (TextView) retView.findViewById(R.id.group_item_title);
            holder.countText = (TextView) retView.findViewById(R.id.group_item_count);
            holder.memberCountText = (TextView) retView.findViewById(R.id.group_item_guest_count);
            holder.description = (TextView) retView.findViewById(R.id.group_item_desc);
            holder.divider = retView.findViewById(R.id.group_item_divider);
            holder.progressView = retView.findViewById(R.id.group_item_progress);
            retView.setTag(holder);
        } else {
            holder = (GroupViewHolder) retView.getTag();
        }

        // Set on every bind, so a recycled holder always carries this adapter's mode.
        holder.mode = mode;
        GroupListFragment.displayImage(this.fragment, group.iconUrl, holder.thumbnail);
        holder.title.setText(group.groupName);
        holder.countText.setText(group.resourceNum
                        + BrothersApplication.getInstance().getString(R.string.group_count));
        holder.description.setText(group.groupIntroduction);
        // Only in mode 2 is the holder stored in the fragment's holderById, keyed by the group id.
        if (holder.mode == 2) {
            this.fragment.holderById.put(group.groupId, holder);
        }

        // The key is group.groupId turned to text and parsed back, so id 42 gives 42. An id beyond the
        // int range makes Integer.valueOf throw NumberFormatException.
        int selectionState = Integer.valueOf(new StringBuilder().append(group.groupId).toString());
        // Apply the pending join/quit change to the member count
        if (this.fragment.pendingGroup != null &&  this.fragment.pendingGroup.groupId == group.groupId) {
            // The base is the count saved in positionStates on an earlier bind, not memberNum.
            // Example: a saved 10 with pendingAction 1 shows 11, with 2 shows 9, and any other
            // action leaves 10.
            int guestCount = this.fragment.positionStates.get(selectionState);
            if (this.fragment.pendingAction == 1) {
                ++guestCount;
            } else if (this.fragment.pendingAction == 2) {
                --guestCount;
            }

            holder.memberCountText.setText(GroupInfo.formatCount(guestCount) + 
                            BrothersApplication.getInstance().getString(R.string.guest_count));
            // memberNum takes the adjusted value, so the put below saves it as the new base for
            // the next bind.
            group.memberNum = guestCount;
            GroupListFragment.resetPendingAction(this.fragment);
        } else {
            holder.memberCountText.setText(GroupInfo.formatCount(group.memberNum)
                            + BrothersApplication.getInstance().getString(R.string.guest_count));
        }

        // The count is saved under the id key on every bind; this is the value the pending branch
        // reads back.
        this.fragment.positionStates.put(selectionState, group.memberNum);
        // Both branches wire the same clicks through applyItemClicks; the only difference is the
        // joined or not-joined look.
        if (AdManager.getInstance().containsAd(group.groupId)) {
            GroupListFragment.showJoinedState(holder);
            GroupListFragment.applyItemClicks(this.fragment, holder, group);
        } else {
            GroupListFragment.showNotJoinedState(holder);
            GroupListFragment.applyItemClicks(this.fragment, holder, group);
        }

        // The contains checks keep each view in toggleViews once, even though recycled rows are
        // bound many times.
        if (!this.fragment.toggleViews.contains(holder.joinIcon)) {
            this.fragment.toggleViews.add(holder.joinIcon);
        }
        
        if (!this.fragment.toggleViews.contains(holder.quitButton)) {
            this.fragment.toggleViews.add(holder.quitButton);
        }

        // The first row hides its divider; every other row shows it.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return retView;
    }

    private int mode;

    final GroupListFragment fragment;

    private List<GroupInfo> groups;
}
