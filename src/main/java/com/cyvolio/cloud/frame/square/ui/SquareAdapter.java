/*
 * Feeds the owning SquareView's groups list to its list view, one row per GroupInfo. It reads
 * owner.groups live, so the view only needs notifyDataSetChanged after replacing that field. Rows
 * are inflated once and reused through a ViewHolder stored in the view tag, and item clicks go to
 * the owner.
 */
package com.cyvolio.cloud.frame.square.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.protocol.group3.GroupInfo;

final class SquareAdapter extends BaseAdapter {

    SquareAdapter(SquareView view){
        this.owner = view;
    }

    final SquareView owner;

    /**
     * Returns null when the list is missing or the index is past its end.
     */
    private GroupInfo getGroup(int index) {
        if(owner.groups != null && index < owner.groups.size()) {
            return owner.groups.get(index);
        }
        return null;
    }

    @Override
    public final int getCount() {
        if(owner.groups != null) {
            return owner.groups.size();
        } else {
            return 0;
        }
    }

    @Override
    public final Object getItem(int position) {
        return getGroup(position);
    }

    @Override
    public final long getItemId(int position) {
        // Because the position is used as the ID, IDs are not stable across data changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // Assumed non-null, since the list view only requests positions below getCount.
        GroupInfo group = getGroup(position);
        // Inflates a row only when there is no recycled view to reuse.
        if(view == null) {
            view = View.inflate(owner.getContext(), R.layout.square_content_list_item, null);
            ViewHolder holder = new ViewHolder(owner);
            holder.itemView = view.findViewById(R.id.square_content_group_item);
            holder.icon = (ImageView)holder.itemView.findViewById(R.id.square_content_group_icon);
            holder.titleText = (TextView)holder.itemView.findViewById(R.id.square_content_group_name);
            holder.subtitleText = (TextView)holder.itemView.findViewById(R.id.square_content_group_total);
            holder.countText = (TextView)holder.itemView.findViewById(R.id.square_content_group_desc);
            // The owner handles clicks on the item container and reads the group from the tag set
            // below.
            holder.itemView.setOnClickListener(owner);
            holder.divider = view.findViewById(R.id.square_content_divider);
            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        // Icons load only when both a loader and options are set. Otherwise a recycled row keeps
        // the icon it showed before.
        if(owner.imageLoader != null && owner.displayOptions != null) {
            owner.imageLoader.displayImage(group.iconUrl, holder.icon, owner.displayOptions);
        }
        holder.titleText.setText(group.groupName);
        // The subtitle is the hint string followed directly by resourceNum.
        holder.subtitleText.setText(BrothersApplication.getInstance().getString(R.string.group_entry_hint) + group.resourceNum);
        holder.countText.setText(group.groupSlogan);
        holder.group = group;
        // The tag is refreshed on every bind, so a recycled row always points at its current
        // group.
        holder.itemView.setTag(group);
        // Hides the divider on the last row. For example, with 5 groups, position 4 gives 5 >= 5.
        // INVISIBLE keeps the space the divider takes.
        if(position + 1 >= owner.groups.size()) {
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }
}
