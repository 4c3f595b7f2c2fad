package com.cyvolio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * The statistics collectors on hubstat.example. /stat/upload takes the stat engine's
 * multipart post (a gzipped, URI-encoded "data" field) and keeps each record; /xlshare/report takes
 * the XlShare screens' JSON batch ({"peerid", "events": [{"name", ...}]}) and keeps each event.
 * Malformed posts get 400 and are not kept. The video app's collectors (pgv.report.example:8090,
 * stat.vod.example/stat/s.gif) take a report as the query of a GET and keep its fields.
 */
public final class StatEndpoints {

	private static final List<String> records = new ArrayList<>();
	private static final List<JSONObject> events = new ArrayList<>();
	private static final List<java.util.Map<String, String>> videoReports = new ArrayList<>();

	private StatEndpoints() {
	}

	public static void register() {
		StubServer.route("hubstat.example", 80, "/stat/upload", StatEndpoints::upload);
		StubServer.route("hubstat.example", 80, "/xlshare/report", StatEndpoints::report);
		StubServer.route("pgv.report.example", 8090, "/", StatEndpoints::videoReport);
		StubServer.route("stat.vod.example", 80, "/stat/s.gif", StatEndpoints::videoReport);
	}

	/** The stat engine's records received, oldest first. */
	public static synchronized List<String> records() {
		return new ArrayList<>(records);
	}

	/** The XlShare events received, oldest first. */
	public static synchronized List<JSONObject> events() {
		return new ArrayList<>(events);
	}

	/** The video app's reports received (the fields of each), oldest first. */
	public static synchronized List<java.util.Map<String, String>> videoReports() {
		return new ArrayList<>(videoReports);
	}

	public static synchronized void reset() {
		records.clear();
		events.clear();
		videoReports.clear();
	}

	private static StubServer.Response upload(StubServer.Request r) throws IOException {
		String type = r.headers.get("content-type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b < 0) {
			return StubServer.Response.text(400, "multipart expected");
		}
		byte[] data = part(r.body, type.substring(b + 9), "data");
		if (data == null) {
			return StubServer.Response.text(400, "no data field");
		}
		String text;
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			text = URLDecoder.decode(out.toString(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return StubServer.Response.text(400, "data is not gzip");
		}
		synchronized (StatEndpoints.class) {
			records.add(text);
		}
		return StubServer.Response.json("{\"result\":0}");
	}

	/** The body of the named field of a multipart body, or null. */
	private static byte[] part(byte[] body, String boundary, String name) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String marker = "--" + boundary;
		for (String section : text.split(java.util.regex.Pattern.quote(marker))) {
			int headEnd = section.indexOf("\r\n\r\n");
			if (headEnd < 0 || !section.substring(0, headEnd).contains("name=\"" + name + "\"")) {
				continue;
			}
			String content = section.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			return content.getBytes(StandardCharsets.ISO_8859_1);
		}
		return null;
	}

	private static synchronized StubServer.Response videoReport(StubServer.Request r) {
		if (r.query.isEmpty()) {
			return StubServer.Response.text(400, "no report");
		}
		videoReports.add(r.query);
		return new StubServer.Response(204, "image/gif", new byte[0]);
	}

	private static StubServer.Response report(StubServer.Request r) {
		try {
			JSONObject body = new JSONObject(r.bodyText());
			String peerId = body.getString("peerid");
			JSONArray list = body.getJSONArray("events");
			List<JSONObject> got = new ArrayList<>();
			for (int i = 0; i < list.length(); i++) {
				JSONObject e = list.getJSONObject(i);
				e.getString("name");
				e.put("peerid", peerId);
				got.add(e);
			}
			synchronized (StatEndpoints.class) {
				events.addAll(got);
			}
			return StubServer.Response.json("{\"result\":0,\"count\":" + got.size() + "}");
		} catch (JSONException e) {
			return StubServer.Response.text(400, "bad batch: " + e.getMessage());
		}
	}
}
