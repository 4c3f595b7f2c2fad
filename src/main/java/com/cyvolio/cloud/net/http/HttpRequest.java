package com.cyvolio.cloud.net.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * One HTTP exchange: a method and URL, an optional body (text, form fields, or text followed by a
 * file for a multipart upload), headers and timeouts. {@link #run()} performs it on the calling
 * thread (RequestQueue calls it on a worker) and hands the answer, read by the parser, to the
 * callbacks.
 */
public class HttpRequest implements Runnable {

    /** Code reported when the server could not be reached. */
    public static final int ERROR_NETWORK = -1;

    /** A run of characters outside ASCII in an address. */
    private static final Pattern NON_ASCII = Pattern.compile("[^\\x00-\\x7F]+");

    public final String url;
    public final String method;
    public final String body;
    /** A file sent after the body (multipart upload); null for none. */
    public final String uploadFile;
    public final Map<String, String> headers = new LinkedHashMap<String, String>();
    private Map<String, String> form;
    private HttpResponseListenerBase parser;
    public final int connectTimeout;
    public final int readTimeout;

    private HttpCallback callback;
    private RawHttpCallback responseCallback;
    private HttpFailCallback failCallback;
    private volatile boolean cancelled;
    private int httpStatus;

    public HttpRequest(String url) {
        this(url, "GET", null, null, null, null, 30000, 30000);
    }

    public HttpRequest(String url, String method, String body, HttpResponseListenerBase parser) {
        this(url, method, body, null, null, parser, 30000, 30000);
    }

    public HttpRequest(String url, String method, HttpResponseListenerBase parser, int connectTimeout,
            int readTimeout) {
        this(url, method, null, null, null, parser, connectTimeout, readTimeout);
    }

    /** A form post: the fields are sent url-encoded after body. */
    public HttpRequest(String url, String method, String body, Map<String, String> form,
            Map<String, String> headers) {
        this(url, method, body, null, headers, null, 30000, 30000);
        this.form = form;
    }

    public HttpRequest(String url, String method, String body, String uploadFile,
            Map<String, String> headers, HttpResponseListenerBase parser, int connectTimeout,
            int readTimeout) {
        this.url = url;
        this.method = method == null ? "GET" : method;
        this.body = body;
        this.uploadFile = uploadFile;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.parser = parser;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }

    public void setResponseCallback(RawHttpCallback responseCallback) {
        this.responseCallback = responseCallback;
    }

    public void setFailCallback(HttpFailCallback failCallback) {
        this.failCallback = failCallback;
    }

    public void setResponseParser(HttpResponseListenerBase parser) {
        this.parser = parser;
    }

    public HttpResponseListenerBase getParser() {
        return parser;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /** No callback is told of a request cancelled before its answer came. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** The HTTP status of the answer, 0 before one came. */
    public int getHttpStatus() {
        return httpStatus;
    }

    @Override
    public void run() {
        Map<String, List<String>> responseHeaders = null;
        byte[] content;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(deviceAddress(url)).openConnection();
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestMethod(method);
            conn.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> h : headers.entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            byte[] payload = payload();
            if (payload != null && !"GET".equals(method)) {
                if (!headers.containsKey("Content-Type")) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                }
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(payload);
                if (uploadFile != null) {
                    writeFile(out);
                }
                out.close();
            }
            httpStatus = conn.getResponseCode();
            responseHeaders = conn.getHeaderFields();
            InputStream in = httpStatus >= 400 ? conn.getErrorStream() : conn.getInputStream();
            content = in == null ? new byte[0] : readAll(in);
            conn.disconnect();
        } catch (IOException e) {
            if (conn != null) {
                conn.disconnect();
            }
            if (cancelled) {
                return;
            }
            if (failCallback != null) {
                failCallback.onFailure();
            }
            if (callback != null) {
                callback.onResponse(ERROR_NETWORK, null, null, this);
            }
            return;
        }
        if (cancelled) {
            return;
        }
        if (responseCallback != null) {
            responseCallback.onResponse(httpStatus, responseHeaders, content);
        }
        if (callback == null) {
            return;
        }
        if (httpStatus < 200 || httpStatus >= 300) {
            callback.onResponse(httpStatus, null, responseHeaders, this);
            return;
        }
        Object result;
        int code = 0;
        if (parser == null) {
            result = new String(content, StandardCharsets.UTF_8);
        } else {
            parser.errorCode = 0;
            result = parser.parseResponse(content);
            code = parser.errorCode;
        }
        callback.onResponse(code, result, responseHeaders, this);
    }

    private byte[] payload() throws IOException {
        if (body == null && form == null && uploadFile == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        if (body != null) {
            sb.append(body);
        }
        if (form != null) {
            for (Map.Entry<String, String> f : form.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(f.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(f.getValue() == null ? "" : f.getValue(), "UTF-8"));
            }
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Appends the file, and the closing boundary when the Content-Type names one. */
    private void writeFile(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(new File(uploadFile));
        try {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        String type = headers.get("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at >= 0) {
            out.write(("\r\n--" + type.substring(at + 9) + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * A GET of url on the calling thread, for the callers that wait for the answer: its body as
     * UTF-8 text. No answer within the timeout (ms each to connect and to read), or an answer
     * other than 200, throws.
     */
    public static String get(String url, int timeout) throws IOException {
        return new String(getBytes(url, timeout), StandardCharsets.UTF_8);
    }

    /**
     * The address as the device's HTTP stack sends it: a space (a device name in a query value) as
     * %20 and other characters outside ASCII as their UTF-8 bytes in %XX; the JVM's sends both as
     * they are.
     */
    private static String deviceAddress(String url) {
        return NON_ASCII.matcher(url.replace(" ", "%20"))
                .replaceAll(match -> URLEncoder.encode(match.group(), StandardCharsets.UTF_8));
    }

    /** The same GET, the body as it came. */
    public static byte[] getBytes(String url, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(deviceAddress(url)).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (conn.getResponseCode() != 200) {
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A POST of a body of the given content type on the calling thread: the answer's body as UTF-8
     * text. No answer within the timeout (ms each to connect and to read), or an error answer, throws.
     */
    public static String post(String url, String contentType, String body, int timeout) throws IOException {
        HttpURLConnection conn = sendPost(url, contentType, body, timeout);
        try {
            return new String(readAll(conn.getInputStream()), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A POST of a JSON body on the calling thread: the answer's body as UTF-8 text, an error
     * answer's too. No answer within the timeout (ms each to connect and to read) throws.
     */
    public static String postJson(String url, String json, int timeout) throws IOException {
        HttpURLConnection conn = sendPost(url, "application/json; charset=utf-8", json, timeout);
        try {
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    /** A connection that has sent a POST of the body (UTF-8) as the content type; the caller reads and closes it. */
    private static HttpURLConnection sendPost(String url, String contentType, String body, int timeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes(StandardCharsets.UTF_8));
            out.close();
            return conn;
        } catch (IOException | RuntimeException e) {
            conn.disconnect();
            throw e;
        }
    }

    /** The same GET of a JSONP answer: the JSON inside its "callback(...)". */
    public static String getJsonp(String url, int timeout) throws IOException {
        String body = get(url, timeout).trim();
        int open = body.indexOf('(');
        int close = body.lastIndexOf(')');
        return open >= 0 && close > open ? body.substring(open + 1, close) : body;
    }

    /** The stream read to its end, then closed. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
