/*
 * Keeps a per-category map of app filter items, read from an XML list cached in the app's files
 * directory, and refreshes that list from the network. The constructor parses any saved file into
 * filterMap at once. It then queues a conditional GET that carries the saved Last-Modified value
 * as If-Modified-Since. Responses and errors reach FilterListHandler, which on a fresh body calls
 * writeStringToFile and then parseContent. That order matters because parseContent reads the
 * content field that writeStringToFile sets. The parser and the handler both work on filterMap
 * through this class.
 */
package com.cyvolio.cloud.openwith;

import android.content.Context;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.util.FileUtil;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.UrlRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.HashMap;

public final class AppFilterCache extends BaseRequest {
	/**
	 * Maps a category name to its items; FilterXmlParser fills it, and only parseContent clears
	 * it.
	 */
	HashMap<String, ArrayList<AppFilterItem>> filterMap = new HashMap<String, ArrayList<AppFilterItem>>();
	FilterXmlParser parser = new FilterXmlParser(this,(byte) 0);
	FilterListHandler handler = new FilterListHandler(this,(byte) 0);
	private Context context;
	String content;
	/** Told when a newer list has been read. */
	AppRecommendProvider provider;
	public static String FILTER_FILE_NAME = "app_filter_list.xml";

	void writeStringToFile(String content) {
		new StringBuilder("writeStringToFile content=").append(content);
		// Stored before the write so that parseContent can still reparse the text if writing the
		// file fails.
		this.content = content;
		String filePath = getFilePath();
		if (fileExists()) {
			new File(filePath).delete();
		}
		FileOutputStream fout = null;
		try {
			fout = new FileOutputStream(filePath);
			// Holds an exclusive lock on the channel while writing; write errors are only printed,
			// and the stream is closed in finally.
			FileLock lock = fout.getChannel().lock();
			fout.write(content.getBytes());
			lock.release();
		} catch (Exception e2) {
			e2.printStackTrace();
		} finally {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e) {
				}
			}
		}
	}

	void parseContent() {
		this.filterMap.clear();
		this.parser.parse(this.content.getBytes());
	}

	static boolean fileExists() {
		return FileUtil.exists(getFilePath());
	}

	static String getFilePath() {
		return BrothersApplication.instance.getFilesDir().getPath() + FILTER_FILE_NAME;
	}

	public final ArrayList<AppFilterItem> getFilterList(String ex) {
		// Returns null for a category the list does not contain.
		return this.filterMap.get(ex);
	}

	public AppFilterCache(Context context) {
		super(null, null);
		this.context = context;
		if (fileExists()) {
			try {
				String fileName = getFilePath();
				FileInputStream fis = new FileInputStream(fileName);
				this.parser.parse(fis);
				new StringBuilder("AppFilterListExist parse ").append(fileName);
				fis.close();
			} catch (Exception e) {
				new StringBuilder("parse ").append(FILTER_FILE_NAME).append("error ").append(e.getMessage());
			}
		}
		StringBuilder url = new StringBuilder("http://appstore.example/topic_xml/recommend/");
		url.append("app_filter_file.xml");
		String httpdate = BrothersApplication.instance.getApplicationContext().getSharedPreferences("RECOMMEND_APP_INFO", Context.MODE_PRIVATE).getString("list_file_filter", "Mon,1 Jan 2000 00:00:00 GMT");
		new StringBuilder("url = ").append(url.toString());

		UrlRequest urlRequest = new UrlRequest(url.toString());
		urlRequest.addHeader("If-Modified-Since", httpdate);
		urlRequest.setErrorListener(new FilterListErrorListener(this));
		urlRequest.setResponseListener(new FilterListResponseListener(this));
		httpRequest = urlRequest;
		RequestQueue.getInstance().add(this);
	}
}
