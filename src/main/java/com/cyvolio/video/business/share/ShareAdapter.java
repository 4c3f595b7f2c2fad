/*
 * Backs a list with ShareResolveInfo entries, each drawn as a plain TextView whose left compound
 * drawable is the app icon. setData swaps the whole list and refreshes it; a null list becomes an
 * empty one.
 */
package com.cyvolio.video.business.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The apps a video can be shared to: one row per app, its icon and name.
 */
public class ShareAdapter extends BaseAdapter {

    private final Context context;
    private List<ShareResolveInfo> data = new ArrayList<ShareResolveInfo>();

    public ShareAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ShareResolveInfo> data) {
        this.data = data != null ? data : new ArrayList<ShareResolveInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; any other view is replaced with a
        // new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // This is 12dp in pixels: at density 2.0 it is 24px, and the icon below becomes 96px
        // square.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setCompoundDrawablePadding(padding);
        ShareResolveInfo info = data.get(position);
        row.setText(info.title);
        if (info.drawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to 4
            // × padding; a null icon leaves a text-only row.
            info.drawable.setBounds(0, 0, 4 * padding, 4 * padding);
        }
        row.setCompoundDrawables(info.drawable, null, null, null);
        return row;
    }
}
