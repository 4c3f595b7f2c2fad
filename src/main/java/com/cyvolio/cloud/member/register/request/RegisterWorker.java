/*
 * Sends one registration as a POST built from the requester's stored fields. It runs the HTTP task
 * on this thread so the answer reaches the handler, then clears the requester's busy flag.
 */
package com.cyvolio.cloud.member.register.request;

import android.os.Handler;

import com.cyvolio.cloud.network.http.HttpTask;

/** Runs the requester's pending registration on its own thread; the requester is busy meanwhile. */
public final class RegisterWorker extends Thread {

    private final RegisterRequester requester;
    private final Handler handler;

    public RegisterWorker(RegisterRequester requester, Handler handler) {
        super("register");
        this.requester = requester;
        this.handler = handler;
    }

    @Override
    public void run() {
        String url = requester.registerUrl();
        // registerUrl is null when no account was stored, so nothing is sent.
        if (url == null) {
            return;
        }
        requester.busy = true;
        try {
            HttpTask task = new HttpTask(url, "POST", requester.registerBody(), new RegisterParser(RegisterParser.TYPE_REGISTER));
            task.setHandler(handler);
            task.run();
        } finally {
            // Cleared even when the task throws; otherwise register would never start another
            // worker.
            requester.busy = false;
        }
    }
}
