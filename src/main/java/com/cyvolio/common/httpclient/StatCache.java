/*
 * Buffers statistics records as JSON objects for one bid, keeps them in a file under the app cache
 * directory, and posts them over HTTP. init must run first, because it sets the context, bid,
 * version and peer id, then loads the saved records. Update methods write into one open record
 * that is created lazily. flush appends that record to the list and writes the list as a statlist
 * array. The send methods move it into the list, post each record and clear the list.
 */
package com.cyvolio.common.httpclient;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatCache {

    /**
     * Records loaded from the file, plus each open record added by a flush or a send.
     */
    private List<JSONObject> records;
    /**
     * Record that update calls modify; null until the first update after construction or after a
     * send.
     */
    private JSONObject currentRecord;
    private String peerId;
    private String version;
    private String bid;
    private Context context;

    public StatCache() {
	records = new LinkedList<JSONObject>();
	currentRecord = null;
    }

    public final void init(Context context, String bid, String version, String peerid) {
	this.peerId = peerid;
	this.version = version;
	this.context = context;
	this.bid = bid;
	loadRecords();
    }

    public final void flush() {
	saveRecords();
    }

    /**
     * For bid "app1" this gives "<cacheDir>/app1.stat"; an unreadable cache directory yields an
     * empty path.
     */
    private String getFilePath() {
	String root = "";
	File cachedir = context.getCacheDir();
	if (cachedir.canRead()) {
	    root = cachedir.getPath();
	    return root + "/" + this.bid + ".stat";
	}
	return "";
    }

    private void loadRecords() {

	String filePath = getFilePath();
	File file = new File(filePath);
	FileInputStream fis;
	try {
	    fis = new FileInputStream(file);
	    ByteArrayOutputStream fos = new ByteArrayOutputStream();
	    byte[] buffer = new byte[1024];
	    int num;
	    // Copies in chunks of up to 1024 bytes until read returns -1 at end of file.
	    while ((num = fis.read(buffer, 0, 1024)) > 0 && num <= 1024) {
		fos.write(buffer, 0, num);
	    }

	    fos.flush();
	    fis.close();
	    // The file is removed as soon as it is read, so the records stay on disk only if flush
	    // writes them back.
	    file.delete();

	    byte[] fileBuffer = fos.toByteArray();
	    String msg;
	    msg = new String(fileBuffer, "UTF-8");
	    JSONObject jsonObject = new JSONObject(msg);
	    JSONArray statlist = jsonObject.optJSONArray("statlist");
	    for (int i = 0; i < statlist.length(); i++) {
		records.add(statlist.getJSONObject(i));
	    }

	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    private void saveRecords() {
	try {
	    // The open record is added without being reset to null, so later updates still change the
	    // same object that is now in the list.
	    if (currentRecord != null)
		records.add(currentRecord);

	    // With no records nothing is written, so the deleted file is not recreated.
	    if (records.size() > 0) {
		JSONArray jecords = new JSONArray();
		for (int i = 0; i < records.size(); i++) {
		    jecords.put(records.get(i));
		}
		JSONObject json = new JSONObject();
		json.put("statlist", jecords);
		String msg = json.toString();

		String filePath = getFilePath();
		File file = new File(filePath);
		if (file.exists()) {
		    file.delete();
		}
		FileOutputStream fos = new FileOutputStream(file);
		fos.write(msg.getBytes("UTF-8"));

		fos.flush();
		fos.close();
	    }

	} catch (FileNotFoundException e) {
	    e.printStackTrace();
	} catch (UnsupportedEncodingException e) {
	    e.printStackTrace();
	} catch (IOException e) {
	    e.printStackTrace();
	} catch (JSONException e) {
	    e.printStackTrace();
	}
    }

    private JSONObject getCurrentRecord() {

	// The first update creates the record and stamps it with version and peerid.
	if (currentRecord == null) {
	    try {
		currentRecord = new JSONObject();
		currentRecord.put("version", this.version);
		currentRecord.put("peerid", this.peerId);

	    } catch (JSONException e) {
		e.printStackTrace();
	    }

	}

	return currentRecord;
    }

    public final void sendAsync() {
	if (currentRecord != null)
	    records.add(currentRecord);
	// After the open record moves into records, the next update starts a fresh record. records
	// is emptied once every record has been handed to the client.
	currentRecord = null;
	// Each record is posted as its own request body (JSON text in default-charset bytes), with a
	// new client for each record.
	for (int i = 0; i < records.size(); i++) {
	    final AsyncHttpClient client = new AsyncHttpClient();
	    String url = "http://www.baidu.com/statistics?bid=" + this.bid;
	    String msg = records.get(i).toString();
	    client.post(context, url, null, msg.getBytes(), null);
	}
	// Clearing after the loop keeps records from being posted again by a later send or written by
	// flush.
	records.clear();
    }

    public final void sendSync() {
	if (currentRecord != null)
	    records.add(currentRecord);
	currentRecord = null;
	for (int i = 0; i < records.size(); i++) {
	    // Each record gets its own client, whose failure callback returns an empty string.
	    SyncHttpClient client = new SyncHttpClient() {

		@Override
		public final String onRequestFailed(Throwable error, byte[] respBody) {

		    return "";
		}
	    };
	    String url = "http://www.baidu.com/statistics?bid=" + this.bid;
	    String msg = records.get(i).toString();
	    client.post(context, url, null, msg.getBytes(), null);
	}
	records.clear();
    }

    public final boolean incrementCount(String key, int count) {
	try {
	    // optInt gives 0 for a missing key, so incrementing by 3 stores 3 and doing it again
	    // stores 6.
	    int tmp = getCurrentRecord().optInt(key);
	    getCurrentRecord().put(key, tmp + count);
	    return true;
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return false;
    }

    public final boolean setCount(String key, int count) {
	try {
	    getCurrentRecord().put(key, count);
	    return true;
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return false;
    }

    public final boolean appendValue(String key, String value) {
	try {
	    // Appending "a" then "b" turns the string "a" into ["a","b"], and later values join that
	    // array; a key holding some other type, such as an int from setCount, is left as it is,
	    // yet true is returned.
	    Object tmp = getCurrentRecord().opt(key);
	    if (tmp == null) {
		getCurrentRecord().put(key, value);
	    } else if (tmp instanceof String) {
		getCurrentRecord().remove(key);
		JSONArray tmps = new JSONArray();
		tmps.put(tmp);
		tmps.put(value);
		getCurrentRecord().put(key, tmps);
	    } else if (tmp instanceof JSONArray) {
		JSONArray tmps = (JSONArray) tmp;
		tmps.put(value);
		getCurrentRecord().put(key, tmps);
	    }
	    return true;
	} catch (JSONException e) {
	    e.printStackTrace();
	}

	return false;
    }

    public final boolean setValue(String key, String value) {

	try {
	    getCurrentRecord().put(key, value);
	    return true;
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return false;
    }
}
