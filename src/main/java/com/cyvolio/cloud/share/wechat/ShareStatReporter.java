/*
 * Builds the share-statistics JSON and provides the HTTP helpers that send it. WechatShareHelper
 * sets handler and version, then calls buildStatJson. ShareSendThread uses the static post and
 * parseStatus methods, and calls sendMessage to route a failed ShareRecord back to the handler for
 * a retry.
 */
package com.cyvolio.cloud.share.wechat;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.share.ShareParams;
import com.cyvolio.cloud.util.HashUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShareStatReporter
{
	/**
	 * Must be set before sendMessage is called, because obtainMessage is invoked on it.
	 */
	Handler handler = null;
	/**
	 * The app version name, appended to the file URL before hashing, so the same URL yields a
	 * different cid under each version.
	 */
	String version = "";

	// Reads the response body and returns its "statu" field
	public static int parseStatus(HttpResponse rsp) throws IOException, JSONException
    {
	    StringBuilder builder = new StringBuilder();
	    // The body is decoded with the platform default charset, and line breaks are dropped while
	    // joining, which JSON parsing tolerates.
	    BufferedReader reader = new BufferedReader(new InputStreamReader(rsp.getEntity().getContent()));
	    String line = reader.readLine();
	    while (line != null)
	    {
	        builder.append(line);
	        line = reader.readLine();
	    }
	    // Throws JSONException if the body is not a JSON object or has no "statu" value
	    // convertible to an int.
	    return new JSONObject(builder.toString()).getInt("statu");
    }

    public static HttpResponse post(String url, String text) throws IOException
    {
        // Each call uses a new client with 10000 ms connection and socket timeouts.
        HttpClient client = new DefaultHttpClient();
        client.getParams().setParameter("http.connection.timeout", Integer.valueOf(10000));
        client.getParams().setParameter("http.socket.timeout", Integer.valueOf(10000));
        HttpPost request = new HttpPost(url);
        request.setEntity(new StringEntity(text));
        return client.execute(request);
    }

    public final String buildStatJson(ShareParams info)
    {
		String shareTitle = "";
		String encodedTitle = "";
		String fileUrl = "";
		try
		{
			String desc = info.description;
			// A null or empty description falls back to the file name as the title.
			if ((desc != null) && (!"".equals(desc)))
				shareTitle = desc;
			else
				shareTitle = info.fileName;
			fileUrl = info.url;
			new StringBuilder("fileUrl== ").append(fileUrl);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// type is the category enum's ordinal, taken from fileName rather than the title.
		// Reordering that enum changes the reported number.
		int type = FileCategoryResolver.getCategory(info.fileName).ordinal();
		try
		{
			// The title is form-encoded as UTF-8, so "a b" becomes "a+b"; if encoding fails,
			// encodedTitle stays empty and an empty title is sent.
			encodedTitle = URLEncoder.encode(shareTitle, "UTF-8");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		long fileSize = info.fileSize;
		JSONObject json = new JSONObject();
		try
		{
			String cid = HashUtil.hash(fileUrl + this.version);
			json.put("cid", cid);
			new StringBuilder("cid== ").append(cid);
			if ((encodedTitle == null) || ("".equals(encodedTitle)))
				json.put("title", "");
			else
				json.put("title", encodedTitle);
			json.put("type", type);
			// The size is sent as a string, while type is sent as a number.
			json.put("size", String.valueOf(fileSize));
			json.put("url", fileUrl);
			json.put("version", this.version);
			// Optional identifiers are sent as empty strings rather than left out, so every
			// payload carries the same set of keys.
			if (TextUtils.isEmpty(info.cid))
				json.put("fileCid", "");
			else
				json.put("fileCid", info.cid);
			if (TextUtils.isEmpty(info.gcid))
				json.put("fileGcid", "");
			else
				json.put("fileGcid", info.gcid);
			if (TextUtils.isEmpty(info.downloadUrl))
				json.put("extUrl", "");
			else
				json.put("extUrl", info.downloadUrl);
			String statString = json.toString();
			StringBuilder logBuilder = new StringBuilder("statString = ");
			logBuilder.append(statString);
			return statString;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// This line is reached only when a put throws; the caller still wraps this empty string in
		// a record and uploads it.
		return "";
    }

    public final void sendMessage(ShareRecord record)
    {
        // The record travels as message.obj, and ShareHandler recognises it by its type.
        Message message = this.handler.obtainMessage();
        message.obj = record;
        message.sendToTarget();
    }
}
