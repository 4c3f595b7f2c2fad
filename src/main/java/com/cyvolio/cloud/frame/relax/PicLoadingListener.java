package com.cyvolio.cloud.frame.relax;

import android.graphics.Bitmap;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * The still picture's load: once it shows, the loading circle and the layer over it go, so the
 * picture can be zoomed and tapped; a failure is told and the layer stays (a tap closes).
 */
final class PicLoadingListener implements ImageLoadingListener {
    private final RelaxPicBrowseActivity activity;

    PicLoadingListener(RelaxPicBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        activity.loadingView.setVisibility(View.GONE);
        activity.gifMask.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.loadingView.setVisibility(View.GONE);
        ToastUtil.show(activity, activity.getString(R.string.relax_pic_load_failed));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
        activity.loadingView.setVisibility(View.GONE);
    }
}
