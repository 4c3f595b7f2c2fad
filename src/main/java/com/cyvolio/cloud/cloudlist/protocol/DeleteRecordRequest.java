/*
 * Carries the handler, tag and cookie for a record deletion and builds its URL. A null record id
 * picks the batch endpoint; a non-null id picks the single-record endpoint and adds an id
 * parameter.
 */
package com.cyvolio.cloud.cloudlist.protocol;

import android.os.Handler;

import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.net.BaseRequest;

public final class DeleteRecordRequest extends BaseRequest {

	public String cookie;

	public DeleteRecordRequest(Handler handler, Object tag, String cookie) {
		super(handler, tag);
		this.cookie = cookie;
	}

	/**
	 * Example: recordId "a1" gives the delete_record path with uid, device_type=3 and id=a1. The
	 * uid is read from LoginManager on each call.
	 */
	public static String buildDeleteUrl(String recordId) {
		StringBuilder urlBuilder = new StringBuilder();
		if (recordId == null) { // 编辑模式下多个删除
			urlBuilder.append("http://api.records.example:8060/batch_delete_record?");
			urlBuilder.append("uid=").append(LoginManager.getInstance().getUserId()).append("&device_type=3");
		} else { // 删除单个
			urlBuilder.append("http://api.records.example:8060/delete_record?");
			urlBuilder.append("uid=").append(LoginManager.getInstance().getUserId()).append("&device_type=3");
			urlBuilder.append("&id=").append(recordId);
		}

		return urlBuilder.toString();
	}
}
