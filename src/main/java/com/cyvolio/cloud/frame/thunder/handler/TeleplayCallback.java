/*
 * Handles the reply to one TeleplayDeal request from RecomRequest.sendTeleplayOp, where mode is
 * the resType. Only mode 3, the request that submitTeleplay gives a handler and a TvParser, posts
 * messages and updates LoginNetManager. Modes 1 and 2 only set status 3 or 4.
 */
package com.cyvolio.cloud.frame.thunder.handler;

import com.cyvolio.cloud.member.login.net.LoginNetManager;
import com.cyvolio.cloud.model.CinemaItem;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.List;
import java.util.Map;

final class TeleplayCallback implements HttpCallback {
    final RecomRequest owner;
    final int mode;
    final int what;
    final int kind;
    final String id;

    TeleplayCallback(RecomRequest owner, int mode, int what, int kind, String id) {
        this.owner = owner;
        this.mode = mode;
        this.what = what;
        this.kind = kind;
        this.id = id;
    }

    @Override
    public final void onResponse(int statusCode, Object result,
            Map<String, List<String>> headers, HttpRequest request) {
        int postAction = 3;
        if (statusCode == 0) {
            if (mode == 3) {
                // result is the TvParser output; a null or unsuccessful item counts as failure
                // even with status 0, and arg1 -1 is posted.
                CinemaItem item = (CinemaItem)result;
                if (item != null && item.isSuccess) {
                    // The success message (arg1 0) is posted only when the result reports success.
                    RecomRequest.postMessage(owner, what, 0, kind, id);
                    // kind 3 is a delete on the server, so only the id is passed on; kind 2 adds
                    // the whole parsed item.
                    if (kind == 3) {
                        LoginNetManager.getInstance().addCinemaByName(id);
                    } else if (kind == 2) {
                        LoginNetManager.getInstance().addCinema(item);
                    }
                } else {
                    RecomRequest.postMessage(owner, what, -1, kind, id);
                }
            }
        } else {
            if (mode == 3) {
                RecomRequest.postMessage(owner, what, -1, kind, id);
            }
            postAction = 4;
        }
        owner.setStatus(postAction);
    }
}
