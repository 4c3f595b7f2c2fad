/*
 * Runs the guess screen's loading cycle on the main thread, keyed by message code. Codes 1, 2, 5,
 * 7 and 8 start a load: 1 reuses the cached list or falls through to 2, while the others send a
 * GuessLikeRequest that reports back to this same handler. Result messages 9110 and 9120 update
 * the activity, and 1000 refreshes one item or the whole grid. The activity is held only weakly,
 * so messages that arrive after it is gone are dropped.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.model.protocol.data.GuessItem;
import com.cyvolio.cloud.model.protocol.data.GuessLikeRequest;
import com.cyvolio.cloud.util.AdvertiseInfo;

import java.lang.ref.WeakReference;
import java.util.List;

final class GuessHandler extends Handler {
    WeakReference<GuessLikeActivity> mActivityRef;

    public GuessHandler(GuessLikeActivity activity) {
        this.mActivityRef = new WeakReference<>(activity);
    }

    @Override // android.os.Handler
    public final void handleMessage(Message msg) {
        int requestId;
        GuessLikeActivity activity = this.mActivityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1:
                    // Use the cached list if there is one, otherwise request a fresh one
                    List<GuessItem> items = GuessLikeRequest.loadCache();
                    if (items != null && items.size() > 0) {
                        GuessLikeActivity.showGrid(activity);
                        // Cached items are reported with request id 1.
                        GuessLikeActivity.onItemsLoaded(activity, items, 1);
                        return;
                    }
                    // Posts code 2 with zero delay, so the network request starts on a later
                    // looper pass rather than inside this call.
                    sendEmptyMessageDelayed(2, 0L);
                    return;
                case 2:
                    // Each request gets this handler for callbacks and a tag equal to the message
                    // code. The ids the user dismissed are sent along and then cleared so they go
                    // out only once; codes 5, 7 and 8 do the same.
                    GuessLikeRequest request = new GuessLikeRequest(this);
                    request.setRequestTag(2);
                    // "0" as the first argument here, versus the last clicked id for code 5 and
                    // "-1" for codes 7 and 8.
                    request.fetchGuessList("0", activity.elidedIds.toArray(), false);
                    activity.elidedIds.clear();
                    return;
                case 3:
                    activity.dismissElideDialog();
                    activity.dismissShakeDialog();
                    GuessLikeActivity.showGrid(activity);
                    activity.refreshGrid();
                    return;
                case 5:
                    GuessLikeRequest request2 = new GuessLikeRequest(this);
                    request2.setRequestTag(5);
                    String idsParam = GuessLikeActivity.getLastClickedId();
                    // Also sends the ids now shown in the grid, which is null when the grid is
                    // empty.
                    request2.setCurIds(activity.adapter.getItemIds());
                    request2.fetchGuessList(idsParam, activity.elidedIds.toArray(), false);
                    activity.elidedIds.clear();
                    return;
                case 7:
                    GuessLikeRequest request3 = new GuessLikeRequest(this);
                    request3.setRequestTag(7);
                    request3.fetchGuessList("-1", activity.elidedIds.toArray(), false);
                    activity.elidedIds.clear();
                    return;
                case 8:
                    GuessLikeRequest request4 = new GuessLikeRequest(this);
                    request4.setRequestTag(8);
                    request4.fetchGuessList("-1", activity.elidedIds.toArray(), false);
                    activity.elidedIds.clear();
                    return;
                case 9110:
                    // msg.obj carries the list and msg.arg1 the request id it answers.
                    List<GuessItem> guessItems = (List) msg.obj;
                    requestId = msg.arg1;
                    activity.dismissElideDialog();
                    activity.dismissShakeDialog();
                    GuessLikeActivity.showGrid(activity);
                    GuessLikeActivity.onItemsLoaded(activity, guessItems, requestId);
                    GuessLikeActivity.preloadImages(activity);
                    return;
                case 9120:
                    // With recommendItems already non-empty nothing happens; when the grid still
                    // has items only the dialogs close; only an empty screen shows the error.
                    if (activity.recommendItems != null && activity.recommendItems.size() != 0) {
                        return;
                    }
                    if (activity.adapter != null && activity.adapter.getCount() > 0) {
                        activity.dismissElideDialog();
                        activity.dismissShakeDialog();
                        return;
                    }
                    GuessLikeActivity.showError(activity);
                    return;
                case 1000:
                    // Acts only when arg1 is 0 and obj is an AdvertiseInfo; a null value refreshes
                    // every row, otherwise the value's string picks the item to flip.
                    if (msg.arg1 == 0 && activity.adapter != null && (msg.obj instanceof AdvertiseInfo)) {
                        AdvertiseInfo info = (AdvertiseInfo) msg.obj;
                        if (info != null && info.value == null) {
                            activity.adapter.notifyDataSetChanged();
                            return;
                        } else if (info != null) {
                            GuessLikeActivity.flipShownItem(activity, info.value.toString());
                            return;
                        } else {
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
