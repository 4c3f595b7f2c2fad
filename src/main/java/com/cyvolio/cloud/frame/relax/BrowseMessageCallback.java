/*
 * Handles the two GIF results posted to the browse screen. A ready file is shown as a full-width
 * image in gifWebView; a failure hides the loading view and shows a toast. Messages that arrive
 * after the activity starts finishing are dropped.
 */
package com.cyvolio.cloud.frame.relax;

import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.thunderutils.HandlerUtil;

import java.io.File;

/** On the screen's thread: a fetched GIF is played in the web view; a failed one is told. */
final class BrowseMessageCallback implements HandlerUtil.MessageCallback {
    /**
     * The what values GifPlaybackListener posts; msg.obj is the fetched File.
     */
    static final int MSG_GIF_READY = 1000;
    static final int MSG_GIF_FAILED = 10001;

    private final RelaxPicBrowseActivity activity;

    BrowseMessageCallback(RelaxPicBrowseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMsg(Message msg) {
        if (activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MSG_GIF_READY:
                String src = Uri.fromFile((File) msg.obj).toString();
                // width:100% scales the GIF to the web view's width, and margin:0 removes the
                // body's default gap.
                activity.gifWebView.loadDataWithBaseURL("file:///", "<html><body style=\"margin:0\"><img src=\""
                        + src + "\" style=\"width:100%\"/></body></html>", "text/html", "utf-8", null);
                break;
            case MSG_GIF_FAILED:
                activity.loadingView.setVisibility(View.GONE);
                ToastUtil.show(activity, activity.getString(R.string.relax_pic_load_failed));
                break;
            default:
                break;
        }
    }
}
