/*
 * Gets a torrent file's info hash. A path starting with "/" is read as a local file. Anything else
 * is downloaded with Apache HttpClient into a temp folder on external storage, under a sanitized
 * name, and then DownloadEngine reads the seed from that file. getTorrentSeed returns null when
 * the link is empty or the download fails. It blocks, so it must run off the main thread, as it
 * does from AddFavoriteByUrlTask.
 */
package com.cyvolio.video.business.favorite.manager;

import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.cloud.createtask.TorrentSeed;
import com.cyvolio.cloud.service.DownloadEngine;
import com.cyvolio.cloud.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TorrentSeedHelper {

	private String fileName; // 下载到内容器的文件名
	private String downloadUrl; // 下载链接
	private int downloadedBytes = 0; // 已下载大小
	private long startOffset = 0; // 开始点
	/**
	 * One shared folder for all downloads, so two downloads with the same name overwrite each
	 * other.
	 */
	private static String tempDirectory = Environment.getExternalStorageDirectory().getPath()+"/CLOUDPLAY/temp/";
	private boolean flag = true;

	public TorrentSeedHelper(String fileName, String downloadUrl) {
		this.fileName = sanitizeFileName(fileName);
		this.downloadUrl = downloadUrl;
	}

	/**
	 * 创建合法的文件名
	 */
	private String sanitizeFileName(String fileName) {
		// Each listed ASCII or full-width punctuation character becomes '_', and the ends are
		// trimmed. The dot is not listed, so "my:movie?.torrent" becomes "my_movie_.torrent" and
		// keeps its extension. A null name would throw here.
		String reg = "[`~!@#$%^&*()+=|{}':;',\\[\\]<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern sp = Pattern.compile(reg);
		Matcher m = sp.matcher(fileName);
		fileName = m.replaceAll("_").trim();
		return fileName;
	}

	public TorrentSeed getTorrentSeed() { // 获取种子文件
		String filePath;
		TorrentSeed torrentSeed = null;

		if (!TextUtils.isEmpty(downloadUrl)) {
			// A local absolute path is handed to the engine as is, without copying.
			if (downloadUrl.startsWith("/")) {
				filePath = downloadUrl;
			} else {
				boolean downloadSuccess = downloadFile();
				if (!downloadSuccess) {
					return torrentSeed;
				} else {
					filePath = tempDirectory + fileName;
				}
			}
			torrentSeed = DownloadEngine.getInstance()
					.getTorrentSeedInfohash(filePath, 5);
		}
		return torrentSeed;
	}

	private boolean downloadFile() {
		boolean success = false;
		// Spaces are escaped because HttpGet rejects a URI containing them. Such a rejection is
		// caught below and returns false.
		downloadUrl = downloadUrl.replaceAll(" ", "%20");
		HttpParams param = new BasicHttpParams();
		// Allows 30 s to connect and 15 s of silence between reads.
		HttpConnectionParams.setConnectionTimeout(param, 30000); // 设置请求超时30秒
		HttpConnectionParams.setSoTimeout(param, 15000); // 设置读取数据超时15秒
		HttpClient httpClient = new DefaultHttpClient(param);
		HttpResponse response = null;
		try {
			HttpGet httpGet = new HttpGet(downloadUrl);
			httpGet.addHeader("cookie","");
			response = httpClient.execute(httpGet);
		} catch (Exception e) {
			e.printStackTrace();
			httpClient.getConnectionManager().shutdown();
			return success;
		}

		// Any status other than 200 returns false without reading the body.
		if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
			HttpEntity entity = response.getEntity();
			InputStream instream = null;
			try {
				instream = entity.getContent();
			} catch (Exception e) {
				e.printStackTrace();
				httpClient.getConnectionManager().shutdown();
				return success;
			}
			entity.getContentLength();

			File dir = new File(tempDirectory);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// FileOutputStream truncates an existing file of the same name.
			File file = new File(tempDirectory, fileName);
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
			} catch (Exception e) {
				e.printStackTrace();
				FileUtil.closeQuietly(instream);
				httpClient.getConnectionManager().shutdown();
				return success;
			}
			int byteLen = 0;
			byte[] buffer = new byte[1024];
			try {
				// Copies 1 KB chunks to end of stream. success is set only if the loop ends
				// without an IOException; a partly written file is left on disk.
				while ((byteLen = instream.read(buffer)) != -1 && flag) {
					fos.write(buffer, 0, byteLen);
					this.downloadedBytes += byteLen;
				}
				instream.close();
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// From here on, every exit closes both streams and releases the connection.
				FileUtil.closeQuietly(fos);
				FileUtil.closeQuietly(instream);
				httpClient.getConnectionManager().shutdown();
			}
			return success;
		}
		// Releases the connection for a non-200 response.
		httpClient.getConnectionManager().shutdown();
		return success;
	}
}
