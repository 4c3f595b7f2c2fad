package com.cyvolio.cloud.search;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Applies the loaded image to the icon of the row bound when the load started (a load by address
 * alone reports no view).
 */
final class SearchEditImageListener implements ImageLoadingListener {
    final SearchEditAdapter adapter;
    final ImageView rowIcon;

    SearchEditImageListener(SearchEditAdapter searchEditAdapter) {
        this.adapter = searchEditAdapter;
        this.rowIcon = searchEditAdapter.holder.icon;
    }

    @Override
    public final void onLoadingStarted(String str, View view) {
    }

    @Override
    public final void onLoadingFailed(String str, View view, FailReason failReason) {
    }

    @Override
    public final void onLoadingComplete(String str, View view, Bitmap bitmap) {
        // A null bitmap hides the icon. A loaded bitmap shows it, since 0 is View.VISIBLE.
        if (bitmap != null) {
            rowIcon.setVisibility(0);
            rowIcon.setImageBitmap(bitmap);
            return;
        }
        rowIcon.setVisibility(8);
    }

    @Override
    public final void onLoadingCancelled(String str, View view) {
    }
}
