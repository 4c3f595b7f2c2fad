package com.cyvolio.cloud.player.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * The tip a player screen shows when its video is slow to come: once armed (prepare or show), if
 * the player has not prepared or started after TIP_DELAY ms, a dialog offers to leave (the
 * callback's onExit) or keep waiting. A player that gets ready takes the tip away.
 */
public class DialogTip {
	static final long TIP_DELAY = 15000;

	public interface DialogTipCallback {
		void onExit();
	}

	private final DialogTipCallback callback;
	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable showTip = new Runnable() {
		@Override
		public void run() {
			showNow();
		}
	};
	private boolean prepared;
	private boolean ready;
	private AlertDialog dialog;

	public DialogTip(DialogTipCallback callback, Activity activity) {
		this.callback = callback;
		this.activity = activity;
	}

	/** Arms the tip for a video that starts loading now. */
	public void prepare() {
		prepared = false;
		ready = false;
		cancel();
		handler.postDelayed(showTip, TIP_DELAY);
	}

	public void show() {
		prepare();
	}

	public void setPlayerPrepared(boolean prepared) {
		this.prepared = prepared;
		if (prepared) {
			cancel();
		}
	}

	public void setPlayerReady(boolean ready) {
		this.ready = ready;
		if (ready) {
			cancel();
		}
	}

	public boolean isShowing() {
		return dialog != null && dialog.isShowing();
	}

	public void release() {
		cancel();
	}

	private void cancel() {
		handler.removeCallbacks(showTip);
		if (isShowing()) {
			dialog.dismiss();
		}
	}

	void showNow() {
		if (prepared || ready || activity.isFinishing()) {
			return;
		}
		dialog = new AlertDialog.Builder(activity).setMessage("影片加载较慢，是否退出播放？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						callback.onExit();
					}
				}).setNegativeButton("继续等待", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).create();
		dialog.show();
	}
}
