/*
 * TimerTask that sends an asynchronous GET request whose only query parameter is the manager's
 * user id. A PointsCallback bound to the UserManager singleton handles the response.
 */
package com.cyvolio.cloud.member.login;

import com.cyvolio.cloud.net.http.AsyncHttpClient;
import com.cyvolio.cloud.frame.user.PointsCallback;
import com.cyvolio.cloud.frame.user.UserManager;

import java.util.TimerTask;

final class PostLoginTask extends TimerTask {
    final LoginManager manager;

    private PostLoginTask(LoginManager loginManager) {
        this.manager = loginManager;
    }

    PostLoginTask(LoginManager loginManager, byte b) {
        this(loginManager);
    }

    @Override
    public final void run() {
        String tag = this.manager.tag;
        UserManager userManager = UserManager.getInstance();
        // String concatenation turns whatever getUserId returns into text; for example, id 42
        // yields the query userId=42.
        String userId = "" + this.manager.getUserId();
        String session = userManager.session;
        new StringBuilder("postUserLogin userId=").append(userId);
        // The id is appended exactly as converted, with no URL encoding.
        String query = "userId=" + userId;
        AsyncHttpClient.getInstance().get("http://points.example/cgi-bin/integra_busi_contin?" + query, new PointsCallback(userManager));
    }
}
