/*
 * Uploads the oldest pending error report on a background thread and deletes its row only when the
 * server answers HTTP 200. Any other status or an IOException leaves the row for a later attempt.
 * The scheduler's uploading flag is set on entry and cleared on each exit path, so the checker
 * does not start a second thread meanwhile.
 */
package com.cyvolio.cloud.platform.stat;

import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.util.codec.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

final class ErrorUploadThread extends Thread {

	final ErrorReportScheduler scheduler;

	ErrorUploadThread(ErrorReportScheduler scheduler) {
		this.scheduler = scheduler;
	}
	
	@Override
	public final void run() {
		scheduler.uploading = true;
		
		// Also stops if the scheduler was cancelled; the flag is cleared before each early return.
		if ((null == ErrorReportScheduler.instance) || (true == scheduler.cancelled)) {
			scheduler.uploading = false;
			return;
		}
		
		ErrorDatabase errorDb = ErrorDatabase.getInstance();
		List<ErrorRecord> recordList = errorDb.queryErrors();
		if ((null == recordList) || (recordList.size() == 0))  {
			scheduler.uploading = false;
			return;
		}
		
		if (true == scheduler.cancelled) {
			scheduler.uploading = false;
			return;
		}
		
		ErrorRecord errorRecord = recordList.get(0);
		int recordId = errorRecord.recordId;
		String url = errorRecord.url;
		String header = errorRecord.header;
		String contentFilePath = errorRecord.contentFilePath;
		
		// State 1 means the content file exists and is a regular file; 0 sends a fixed text body
		// instead. An empty path, which insert stores for a null one, gives 0.
		int State = 0;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			if ((false == contentFilePath.equals("")) 
					&& (new File(contentFilePath).exists())
					&& (new File(contentFilePath).isFile())) {
					State = 1;
			}
			
			// 10000 ms both for connecting and for waiting on data.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 10000);
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, 10000);
			
			HttpPost httpPost = new HttpPost(url);
			// StringDecoder splits the header string stored with the record into name/value pairs,
			// and each pair becomes a header on the POST.
			Map<String, String> headmap = StringDecoder.parseHeaders(header);
			Set<String> set = headmap.keySet();
			Iterator<String> iterator = set.iterator();
			String key = null;
			while(iterator.hasNext()){
				key = iterator.next();
				httpPost.addHeader(key, headmap.get(key));
			}
			
			if (1 == State) {
				File contentFile = new File(contentFilePath);
				// dmp文件先压缩再上传
				if (contentFilePath.endsWith(".dmp")) {
					// If zipping returns null, the original .dmp file is sent uncompressed.
					String zipFilePath = FileUtil.zipFile(contentFilePath);
					if (zipFilePath != null) {
						contentFile = new File(zipFilePath);
					}
				}
				httpPost.setEntity(new FileEntity(contentFile, "application/octet-stream"));
			}
			else {
				httpPost.setEntity(new StringEntity("error content file is lost!"));
			}

			// Only status 200 counts as delivered; for example, a 204 keeps the row, and the
			// report is sent again on a later run.
			if (200 == httpClient.execute(httpPost).getStatusLine()
					.getStatusCode()) {
				errorDb.deleteError(recordId);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			// Runs after an exception as well, so the connections are released and uploading is
			// cleared.
			httpClient.getConnectionManager().shutdown();
			scheduler.uploading = false;
		}
	}
	
}
