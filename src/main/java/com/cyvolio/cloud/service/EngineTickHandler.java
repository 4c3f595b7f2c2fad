/*
 * Handler that turns message code 3 into a task list update from the engine. Every other code is
 * ignored.
 */
package com.cyvolio.cloud.service;

import android.os.Handler;
import android.os.Message;

final class EngineTickHandler extends Handler {
	private final DownloadEngine engine;
	EngineTickHandler(final DownloadEngine engine) {
		this.engine = engine;
	}

	@Override
	public final void handleMessage(final Message msg) {
		new StringBuilder().append("start :").append(msg.toString());
        switch (msg.what) {
            case 3: {
                // The only work this handler does; the post goes through the engine's own update
                // path.
                DownloadEngine.postTaskListUpdate(engine);
                break;
            }
        }
        new StringBuilder().append("end :").append(msg.toString());
    }// func end
}// class end
