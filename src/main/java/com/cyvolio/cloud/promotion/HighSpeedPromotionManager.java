/*
 * Runs a one-time claim of high-speed traffic from a lazily created singleton. tryShowDialog shows
 * an intro dialog on the first run and later sends the claim quietly through requestFlow, while
 * promote sends it on demand for a logged-in user; requestFlow queues a signed GET request. The
 * owned ManagerHandler handles the replies, stores errorCode, flowKb and expireDate here and calls
 * the static show methods, each restarting PromotionDialogActivity with a dlg_type extra after
 * closing any open dialog. Progress is kept in the "thunder_hs" preferences.
 */
package com.cyvolio.cloud.promotion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.HashUtil;

/**
 * 封装推广业务
 *
 */
public final class HighSpeedPromotionManager {

    /**
     * 推广已经显示
     */
    boolean dialogShown = false;
    /**
     * 是否联网时推广
     */
    boolean requested = false;
    /**
     * 免流错误码
     */
    int errorCode;
    /**
     * 免流大小
     */
    int flowKb;
    /**
     * 过期时间
     */
    String expireDate;
    /**
     * 通过别的方式登录后继续推广流程
     */
    private boolean needLogin;
    /**
     * 推广是否正在执行
     */
    private boolean started;
    /**
     * 处理请求结果的消息
     */
    private Handler handler;

    /**
     * 单例
     */
    private static HighSpeedPromotionManager instance = null;

    private HighSpeedPromotionManager() {
        setStarted(false);
        needLogin = false;
        // ManagerHandler calls Handler's no-argument constructor, so it binds to the Looper of
        // whichever thread first calls getInstance; that thread must have one.
        handler = new ManagerHandler(this);
    }

    /**
     * 获取单例
     */
    public synchronized static HighSpeedPromotionManager getInstance() {
        if (instance == null) {
            instance = new HighSpeedPromotionManager();
        }
        return instance;
    }

    /**
     * commit() writes synchronously; ManagerHandler stores true here only for result code 0.
     */
    public static void saveHsSucceeded(boolean succeeded) {
        SharedPreferences.Editor ed = BrothersApplication.getInstance()
                .getSharedPreferences("thunder_hs", Context.MODE_PRIVATE).edit();
        ed.putBoolean("td_hs_succ", succeeded);
        ed.commit();
    }

    /**
     * A stored true makes tryShowDialog return at once; ManagerHandler sets it for codes 0, -1 and
     * -2 and clears it on other failures.
     */
    public static void saveHsDone(boolean done) {
        SharedPreferences.Editor ed = BrothersApplication.getInstance()
                .getSharedPreferences("thunder_hs", Context.MODE_PRIVATE).edit();
        ed.putBoolean("td_hs_done", done);
        ed.commit();
    }

    public static boolean isHsFirst() {
        return BrothersApplication.getInstance()
                .getSharedPreferences("thunder_hs", Context.MODE_PRIVATE)
                .getBoolean("td_hs_first", true);
    }

    /**
     * 显示联网中对话框，只显示一次
     */
    static void showRequestingDialog(HighSpeedPromotionManager manager) {
        // dialogShown limits this to one requesting dialog per round; promote resets it to false,
        // tryShowDialog does not.
        if (!manager.dialogShown) {
            HighSpeedPromotionManager.dismissPromotionDialog();
            Context app = BrothersApplication.getInstance();
            Intent intent = createDialogIntent();
            intent.putExtra("dlg_type", 1);
            app.startActivity(intent);
            manager.dialogShown = true;
        }
    }

    /**
     * 上报领取结果
     */
    static void reportResult(boolean succeeded) {
        // ManagerHandler calls this for code 0 and for every failure path except codes -1, -2 and
        // -3.
        StatReporter2.reportStringPair(LoginManager.getInstance().isVip()
                        ? "member"
                        : "non_member",
                succeeded ? "success" : "failure");
    }

    /**
     * 显示领取失败对话框
     */
    static void showFailureDialog() {
        // PromotionDialog picks the message and buttons from getErrorCode, so errorCode must be
        // set before this runs.
        HighSpeedPromotionManager.dismissPromotionDialog();
        Context app = BrothersApplication.getInstance();
        Intent intent = createDialogIntent();
        intent.putExtra("dlg_type", 3);
        app.startActivity(intent);
    }

    /**
     * 显示领取成功对话框
     */
    static void showSuccessDialog() {
        // PromotionDialog builds the text from flowKb and expireDate, which ManagerHandler stores
        // just before calling this.
        HighSpeedPromotionManager.dismissPromotionDialog();
        Context app = BrothersApplication.getInstance();
        Intent intent = createDialogIntent();
        intent.putExtra("dlg_type", 4);
        app.startActivity(intent);
    }

    /**
     * Clearing the static reference after dismissing keeps a later call from closing the same
     * activity twice.
     */
    static void dismissPromotionDialog() {
        if (PromotionDialogActivity.instance != null) {
            PromotionDialogActivity.instance.dismissDialog();
            PromotionDialogActivity.instance = null;
        }
    }

    static Intent createDialogIntent() {
        BrothersApplication app = BrothersApplication.getInstance();
        Intent intent = new Intent(app, PromotionDialogActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 真正发起联网请求
     */
    final void requestFlow() {
        PromotionResponseHandler ph = new PromotionResponseHandler(handler);
        StringBuffer sb = new StringBuffer(PromotionConstants.HS_URL);
        sb.append("?a=");
        sb.append(BrothersApplication.getInstance().getString(R.string.cfg_thunder_prod));
        sb.append("&b=");
        sb.append(DeviceInfo.getDeviceId());
        sb.append("&c=");
        sb.append(DeviceInfo.getClientId());
        sb.append("&d=");
        // Parameter d hashes client id, device id and the signing key concatenated in that order,
        // so it depends on both ids sent in b and c.
        sb
                .append(HashUtil.hash(DeviceInfo.getClientId() + DeviceInfo.getDeviceId()
                        + PromotionConstants.HS_KEY));
        sb.append("&e=");
        sb.append(DeviceInfo.getClientInfo(BrothersApplication.getInstance()
                .getApplicationContext()));
        sb.append("&f=");
        LoginManager loginMgr = LoginManager.getInstance();
        sb.append(loginMgr.isLoggedIn() ? String.valueOf(loginMgr.getUserId()) : "");
        sb.append("&g=");
        sb.append(PromotionUtil.loadDataG());
        String url = sb.toString();
        new StringBuilder("gethighspeed:").append(url);
        HttpRequest req = new HttpRequest(url, "GET", null,
                new PromotionInfoParser((byte) 0));
        req.setCallback(new PromotionHttpCallback(ph));
        ph.httpRequest = req;
        RequestQueue.getInstance().add(ph);
        // After REQ_DELAY (80 ms), MSG_START_REQUEST asks ManagerHandler to show the requesting
        // dialog; it shows nothing while requested is true.
        handler.sendEmptyMessageDelayed(PromotionConstants.MSG_START_REQUEST,
                PromotionConstants.REQ_DELAY);
    }

    /**
     * 设置正在推广
     */
    public final void setStarted(boolean value) {
        // started makes tryShowDialog return early; ManagerHandler clears it on each final outcome
        // and keeps it set for code -3.
        started = value;
        new StringBuilder("value:").append(value);
    }

    /**
     * 开始与平台交互
     *
     * @param login
     *            没有登录的情况下，是否跳转到登录页面
     * @param activity
     *            发起主体
     */
    public final void promote(boolean login, Activity activity) {
        // Logged in: request now, mark started and allow the requesting dialog to show again.
        // Logged out with login true: open login from the given activity and set needLogin so a
        // caller can resume via isNeedLogin and clearNeedLogin. Otherwise just clear started.
        if (LoginManager.getInstance().isLoggedIn()) {
            requestFlow();
            setStarted(true);
            dialogShown = false;
        } else {
            if (login) {
                LoginManager.getInstance().login(activity, null, 2);
                needLogin = true;
            } else {
                setStarted(false);
            }
        }
    }

    /**
     * 适时显示推广窗体
     */
    public final void tryShowDialog() {
        SharedPreferences pref = BrothersApplication.getInstance()
                .getSharedPreferences("thunder_hs", Context.MODE_PRIVATE);
        // A finished claim or a round already running ends this call immediately.
        boolean done = pref.getBoolean("td_hs_done", false);
        if (done || started)
            return;
        setStarted(true);
        // First run only shows the intro dialog (dlg_type 0) and stores td_hs_first = false; later
        // runs request at once with requested set, which silences the requesting and failure
        // dialogs in ManagerHandler.
        if (isHsFirst()) {
            HighSpeedPromotionManager.dismissPromotionDialog();
            HighSpeedPromotionManager.dismissPromotionDialog();
            Context app = BrothersApplication.getInstance();
            Intent intent = createDialogIntent();
            intent.putExtra("dlg_type", 0);
            app.startActivity(intent);
            SharedPreferences.Editor ed = pref.edit();
            ed.putBoolean("td_hs_first", false);
            ed.commit();
        } else {
            HighSpeedPromotionManager.dismissPromotionDialog();
            requestFlow();
            requested = true;
        }
    }

    public final int getFlowKb() {
        return flowKb;
    }

    public final String getExpireDate() {
        return expireDate;
    }

    public final int getErrorCode() {
        return errorCode;
    }

    public final boolean isNeedLogin() {
        return needLogin;
    }

    public final void clearNeedLogin() {
        needLogin = false;
    }
}
