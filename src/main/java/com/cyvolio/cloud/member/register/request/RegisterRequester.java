package com.cyvolio.cloud.member.register.request;

import android.os.Handler;

import com.cyvolio.cloud.network.http.HttpTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Talks to the registration service for the register screen. Each step runs on its own thread and
 * its answer reaches {@link #handler} as message 900 (account free), 901 (code sent by SMS or
 * mail), 903 (bind check) or 902 (registered), arg1 0 when it went well.
 */
public final class RegisterRequester {

    /** Address of the registration service. */
    public static String serverUrl = "http://api.example/register";

    public final Handler handler;
    /** A registration is under way. */
    public volatile boolean busy;

    private String account;
    private String password;
    private String nickname;
    private String code;

    public RegisterRequester(Handler handler) {
        this.handler = handler;
    }

    /** Asks whether the account is still free (900). */
    public void checkAccount(String account) {
        start(serverUrl + "?m=checkBind&account=" + encode(account) + "&type=" + type(account),
                RegisterParser.TYPE_CHECK_ACCOUNT);
    }

    /** Has the service send a code to the phone by SMS or to the mail address (901). */
    public void requestVerifyCode(String account) {
        start(serverUrl + "?m=sendCode&account=" + encode(account) + "&type=" + type(account),
                RegisterParser.TYPE_SEND_CODE);
    }

    /** Registers the account; code is the one the SMS or mail brought ("" when none was asked). */
    public void register(String account, String password, String nickname, String code) {
        this.account = account;
        this.password = password;
        this.nickname = nickname;
        this.code = code;
        if (!busy) {
            busy = true;
            new RegisterWorker(this, handler).start();
        }
    }

    String registerUrl() {
        return account == null ? null : serverUrl;
    }

    String registerBody() {
        return "m=register&account=" + encode(account) + "&password=" + encode(password) + "&nickname="
                + encode(nickname) + "&code=" + encode(code);
    }

    private void start(String url, int type) {
        HttpTask task = new HttpTask(url, "GET", null, new RegisterParser(type));
        task.setHandler(handler);
        new Thread(task, "register-request").start();
    }

    private static int type(String account) {
        return account.indexOf('@') != -1 ? 1 : 2;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
