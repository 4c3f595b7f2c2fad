/*
 * Handles the reply to an add or delete request built by RecomRequest.sendCinemaOp, where mode is
 * that call's resType. Only mode 3 posts a message and updates the stored lists; other modes only
 * set the owner's status. The message carries arg1 0 on success or -1 on failure, arg2 the kind
 * and obj the item id.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.model.ActivityItem;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class CinemaOpCallback implements HttpCallback {
    final RecomRequest owner;
    final int mode;
    final MovieItem item;
    final int msgWhat;
    final int kind;
    CinemaOpCallback(RecomRequest owner, int mode, int kind, MovieItem item) {
        this.owner = owner;
        this.mode = mode;
        // Every instance posts under this one fixed code, unlike CatMovieCallback, which takes its
        // code from the caller.
        this.msgWhat = 6428522;
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onResponse(int statusCode, Object result,
            Map<String, List<String>> headers, HttpRequest request) {
        int postAction = 3;
        if (statusCode == 0) {
            if (mode == 3) {
                RecomRequest.postMessage(owner, msgWhat, 0, kind, item.id);
                // kind 3 matches the del operation and registers the id through addItemByKey; kind
                // 2 matches add and stores a converted ActivityItem.
                if (kind == 3) {
                    LoginNetManager.getInstance().addItemByKey(item.id);
                } else if (kind == 2) {
                    LoginNetManager manager = LoginNetManager.getInstance();
                    // Only id, title, poster, detail and resource pages and the updating flag are
                    // copied into the stored item.
                    ActivityItem activityItem = new ActivityItem();
                    activityItem.id = item.id;
                    activityItem.name = item.title;
                    activityItem.img = item.posterUrl;
                    activityItem.detail = item.detailUrl;
                    activityItem.down = item.resourceUrl;
                    activityItem.isUpdating = item.updating ? 1 : 0;
                    manager.addActivity(activityItem);
                }
            }
        } else {
            if (mode == 3) {
                RecomRequest.postMessage(owner, msgWhat, -1, kind, item.id);
            }
            postAction = 4;
        }
        owner.setStatus(postAction);
    }
}
