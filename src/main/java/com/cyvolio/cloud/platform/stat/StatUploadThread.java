/*
 * Sends up to 200 queued stats as one JSON POST and, on HTTP 200, deletes the sent id range from
 * StatDatabase. The body has the form {"stat":[{"content":...},...]}, with one object per record
 * in id order. A failure leaves all rows queued for the next check a minute later.
 */
package com.cyvolio.cloud.platform.stat;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

final class StatUploadThread extends Thread {

	final StatReportScheduler scheduler;

	StatUploadThread(StatReportScheduler scheduler) {
		this.scheduler = scheduler;
	}

	@Override
	public final void run() {
		scheduler.uploading = true;

		if ((null == StatReportScheduler.instance)
				|| (true == scheduler.cancelled)) {
			scheduler.uploading = false;
			return;
		}

		StatDatabase statDb = StatDatabase.getInstance();
		List<StatRecord> recordList = statDb.queryStats();
		if ((null == recordList) || (recordList.size() == 0)) {
			scheduler.uploading = false;
			return;
		}

		if (true == scheduler.cancelled) {
			scheduler.uploading = false;
			return;
		}

		String strPost = "";
		try {
			JSONObject objRoot = new JSONObject();
			JSONArray objArr = new JSONArray();

			for (int i = 0; i < recordList.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("content", recordList.get(i).content);
				objArr.put(obj);
			}
			objRoot.put("stat", objArr);//json格式

			strPost = objRoot.toString();

		} catch (Exception e) {
			// If the JSON cannot be built, nothing is sent and the flag is cleared.
			scheduler.uploading = false;
			return;
		}
		
		new StringBuilder("getData fromDB ").append(strPost);
		HttpClient httpClient = new DefaultHttpClient();
		try {
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					10000);

			HttpPost httpPost = new HttpPost(
					"http://stats.example:9001/cgi-bin/pgv_batch");

			// The body is encoded as UTF-8.
			httpPost.setEntity(new StringEntity(strPost, "UTF-8"));
			if (200 == httpClient.execute(httpPost).getStatusLine()
					.getStatusCode()) {
				// Records arrive sorted by ascending id, so the first is the lowest; the min/max
				// comparison gives the right bounds either way. For example, ids 3 to 202 delete
				// that range, while rows inserted after the query have higher ids and stay queued.
				int curLastRecordId = recordList.get(0).recordId;
				int maxLastRecordId = recordList.get(recordList.size() - 1).recordId;

				// 上报成功后删除已上报的记录
				int minRecordId = (curLastRecordId < maxLastRecordId) ? curLastRecordId
						: maxLastRecordId;
				int maxRecordId = (curLastRecordId > maxLastRecordId) ? curLastRecordId
						: maxLastRecordId;
				statDb.deleteRange(minRecordId, maxRecordId);
				new StringBuilder("stat success! lastRecrod=").append(recordList.get(recordList.size()-1).content);
			}
		} catch (IOException e) {
			e.printStackTrace();
			new StringBuilder("stat failed with exception! error=").append(e.getMessage());
		} catch(NoSuchMethodError e) {
			e.printStackTrace();
		} catch(ClassCastException e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}

		// Cleared after the client is shut down, so the next check may start a new batch.
		scheduler.uploading = false;
	}
}
