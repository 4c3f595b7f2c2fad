package com.cyvolio.cloud.member.login;

import com.cyvolio.cloud.net.http.HttpClient2;
import com.cyvolio.cloud.frame.user.PointsCallback;
import com.cyvolio.cloud.frame.user.UserManager;

import java.util.TimerTask;

/**
 * Reports a login to the points service with the current user id. The response goes to
 * PointsCallback.
 */
final class PostLoginTask extends TimerTask {
    final LoginManager manager;

    private PostLoginTask(LoginManager loginManager) {
        this.manager = loginManager;
    }

    /**
     * The byte parameter is unused and only selects this constructor.
     */
    PostLoginTask(LoginManager loginManager, byte b) {
        this(loginManager);
    }

    @Override
    public final void run() {
        String str = this.manager.tag;
        UserManager instance = UserManager.getInstance();
        String str2 = "" + this.manager.getUserId();
        String str3 = instance.session;
        new StringBuilder("postUserLogin userId=").append(str2);
        String str4 = "userId=" + str2;
        HttpClient2.getInstance().get("http://points.example/cgi-bin/integra_busi_contin?" + str4, new PointsCallback(instance));
    }
}
