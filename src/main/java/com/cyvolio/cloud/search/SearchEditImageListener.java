package com.cyvolio.cloud.search;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Applies the loaded image to the adapter's current holder field. That is the row bound most
 * recently, not a row matched by image URI.
 */
final class SearchEditImageListener implements ImageLoadingListener {
    final SearchEditAdapter adapter;

    SearchEditImageListener(SearchEditAdapter searchEditAdapter) {
        this.adapter = searchEditAdapter;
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
            adapter.holder.icon.setVisibility(0);
            adapter.holder.icon.setImageBitmap(bitmap);
            return;
        }
        adapter.holder.icon.setVisibility(8);
    }

    @Override
    public final void onLoadingCancelled(String str, View view) {
    }
}
