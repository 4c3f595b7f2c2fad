/*
 * Shows the union-login providers as a grid, one TextView per entry with its title and an icon
 * above it. Count and items come straight from the static list UnionLoginXmlParser.loginInfos, so
 * each refresh shows whatever that list holds at the time. Icons arrive separately through
 * setIcon, keyed by position, and each one refreshes the grid.
 */
package com.cyvolio.cloud.member.login.ui;

import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.member.login.net.UnionLoginInfo;
import com.cyvolio.cloud.member.login.net.UnionLoginXmlParser;

/** The accounts of other services to sign in with (login.xml): each with its title and icon. */
final class AccountGridAdapter extends BaseAdapter {

    final LoginActivity activity;
    /**
     * Keyed by list position; a position without an icon shows only its title.
     */
    private final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();

    AccountGridAdapter(LoginActivity activity, byte unused) {
        this.activity = activity;
    }

    /**
     * The index must match the provider's position in loginInfos, because getView looks icons up
     * by position.
     */
    void setIcon(int index, Bitmap icon) {
        icons.put(index, icon);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return UnionLoginXmlParser.loginInfos.size();
    }

    @Override
    public UnionLoginInfo getItem(int position) {
        return UnionLoginXmlParser.loginInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView only when it is a TextView; otherwise a new one is built.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        view.setGravity(android.view.Gravity.CENTER);
        view.setPadding(8, 8, 8, 8);
        view.setText(getItem(position).title);
        Bitmap icon = icons.get(position);
        // Passing null when there is no icon clears a drawable left on a reused view by another
        // position.
        view.setCompoundDrawablesWithIntrinsicBounds(null,
                icon == null ? null : new android.graphics.drawable.BitmapDrawable(activity.getResources(), icon), null, null);
        return view;
    }
}
