package com.cyvolio.cloud.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cyvolio.cloud.app.AppVersion;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.view.CustomDialog;

import org.json.JSONObject;

/**
 * Asks the update service for the newest version. When it is newer than the installed one, the
 * user is offered its download page ({@link AppConfig#hasNewVersion} is set); a manual check also
 * says when there is none, and a silent one says nothing at all.
 */
public class UpdateChecker {

	/** The update service; a setting, so a run can point it elsewhere. */
	public static String serverUrl = "http://api.example/xlshare/update";

	private final Activity activity;
	private final Handler main = new Handler(Looper.getMainLooper());
	private boolean silent;
	private boolean manual;

	public UpdateChecker(Activity activity) {
		this.activity = activity;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setManualCheck(boolean manual) {
		this.manual = manual;
	}

	/** The check at start. */
	public void check() {
		checkUpdate();
	}

	public void checkUpdate() {
		final int installed = AppVersion.getVersionCode(activity);
		new Thread("update-check") {
			@Override
			public void run() {
				JSONObject answer = null;
				try {
					answer = fetch();
				} catch (Exception e) {
					answer = null;
				}
				final JSONObject result = answer;
				main.post(new Runnable() {
					@Override
					public void run() {
						onAnswer(result, installed);
					}
				});
			}
		}.start();
	}

	private void onAnswer(JSONObject answer, int installed) {
		if (answer == null) {
			if (manual && !silent) {
				ToastUtil.show(activity, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT);
			}
			return;
		}
		int latest = answer.optInt("version_code", 0);
		AppConfig.hasNewVersion = latest > installed;
		if (!AppConfig.hasNewVersion) {
			if (manual && !silent) {
				ToastUtil.show(activity, "已是最新版本", Toast.LENGTH_SHORT);
			}
			return;
		}
		if (silent || activity.isFinishing()) {
			return;
		}
		final String url = answer.optString("url", "");
		new CustomDialog.AlertDialogBuilder(activity).setTitle("发现新版本 " + answer.optString("version_name", ""))
				.setMessage(answer.optString("description", ""))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (url.length() > 0) {
							activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private static JSONObject fetch() throws Exception {
		return new JSONObject(HttpRequest.get(serverUrl, 5000));
	}
}
