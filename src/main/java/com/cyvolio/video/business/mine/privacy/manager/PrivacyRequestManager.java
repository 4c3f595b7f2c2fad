/*
 * Syncs the privacy password with the server through DataTask. fetchPassword issues a GET for the
 * logged-in user and, on result 0 with a non-empty passwd, hands it to PrivacyManager.setPassword.
 * setPassword posts the user ID and the MD5 hash of the new password, then reports the outcome to
 * the listener held in a field. Both tasks get their endpoint in onPrepare.
 */
package com.cyvolio.video.business.mine.privacy.manager;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.cyvolio.cloud.R;
import com.cyvolio.common.encrypt.MD5;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.privacy.data.PrivacyRequestPo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;

/**
 * 隐私空间服务器设置密码
 */
public class PrivacyRequestManager {

    /**
     * Set by each setPassword call and read when that task completes, so a second call before the
     * first finishes sends both results to the newer listener.
     */
    private OnPrivacyRequestListener listener;

    public void fetchPassword() {
        UserPo user = UserManager.getInstance().getUser();
        if (UserManager.getInstance().isLoggedIn()) {
            DataTask task = new DataTask(getTaskListener);
            task.setPost(false);
            task.addParam("userid", String.valueOf(user.userID));
            task.execute();
        }
    }

    public void setPassword(String password, OnPrivacyRequestListener listener) {
        this.listener = listener;
        UserPo user = UserManager.getInstance().getUser();
        if (UserManager.getInstance().isLoggedIn()) {
            DataTask task = new DataTask(setTaskListener);
            task.setPost(true);
            JsonObject content = new JsonObject();
            content.addProperty("userid", String.valueOf(user.userID));
            content.addProperty("passwd", MD5.encrypt(password));
            task.setBody(content.toString());

            task.execute();
        } else {
            if (listener != null) {
                // When logged out, no request is made and the failure is reported at once.
                listener.onFailure(VideoApplication.appContext.getString(R.string.login_notice_not_login));
            }
        }
    }

    private DataTask.DataTaskListener getTaskListener = new DataTask.DataTaskListener() {

        @Override
        public void onPrepare(DataTask dataTask) {
            dataTask.setUrl("http://privacy.videoservice.example:80/get");
        }

        @Override
        public void onComplete(int progress, String result, DataTask dataTask) {

            if (result != null) {
                PrivacyRequestPo requestPo = dataTask.getResult(PrivacyRequestPo.class);
                if (requestPo != null && requestPo.result == 0) {
                    if (!TextUtils.isEmpty(requestPo.passwd)) {
                        // Nothing is stored when the call fails, the body does not parse, or
                        // passwd is empty.
                        PrivacyManager.getInstance().setPassword(requestPo.passwd);
                    }
                }
            }
        }
    };

    private DataTask.DataTaskListener setTaskListener = new DataTask.DataTaskListener() {

        @Override
        public void onPrepare(DataTask dataTask) {
            dataTask.setUrl("http://privacy.videoservice.example:80/set");
        }

        @Override
        public void onComplete(int progress, String result, DataTask dataTask) {

            if (result != null) {
                PrivacyRequestPo requestPo = dataTask.getResult(PrivacyRequestPo.class);
                if (requestPo != null && requestPo.result == 0 && listener != null) {
                    listener.onSuccess();
                } else if (listener != null) {
                    // A reply that parses but has a non-zero result passes the server's message,
                    // which may be null; an unparsable reply gets the fixed network-error text.
                    listener.onFailure(requestPo != null ? requestPo.message : "网络异常，请稍后！");
                }
            } else if (listener != null) {
                // A null result from the task is reported as the same network error.
                listener.onFailure("网络异常，请稍后！");
            }
        }
    };

    public static interface OnPrivacyRequestListener {

        void onSuccess();

        void onFailure(String message);
    }
}
