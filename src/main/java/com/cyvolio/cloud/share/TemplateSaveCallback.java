/*
 * Callback for the template load. On status 0 it saves the string form of result as template and
 * writes lastts as the request time, so refreshTemplateIfStale waits another day. Any other status
 * saves nothing, and the next check tries again.
 */
package com.cyvolio.cloud.share;

import android.content.SharedPreferences;

import com.cyvolio.cloud.device.SharedPrefs;
import com.cyvolio.cloud.share.weibo.WeiboConfigListener;

// 模板获取成功后保存模板和更新时间
final class TemplateSaveCallback implements WeiboConfigListener {
	final SharedPrefs prefs;
	final long timestamp;



	TemplateSaveCallback(SharedPrefs prefs2, long currenttimemillis) {
		prefs = prefs2;
		timestamp = currenttimemillis;
	}


	@Override
	public final void onResult(int status, Object result) {
		if (status == 0) {
			prefs.putString("template", result.toString());
			// lastts is written through the underlying SharedPreferences editor, and commit writes
			// it synchronously.
			SharedPreferences.Editor editor = prefs.prefs.edit();
			editor.putLong("lastts", timestamp);
			editor.commit();
		}
	}
}
