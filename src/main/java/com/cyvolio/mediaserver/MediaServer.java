package com.cyvolio.mediaserver;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The local media server players read from while a file downloads: an HTTP server on 127.0.0.1
 * that serves a local file (/file?path=) or relays a remote one (/play?url=), with byte ranges,
 * so a player can seek. One instance per process. For a relayed address it keeps the bytes sent
 * (told a listener once a second) and the last error of its source.
 */
public class MediaServer {
	private static MediaServer sInstance;

	public interface StatsListener {
		void onStats(MediaServerStats stats);
	}

	public interface ErrorListener {
		/** The source's HTTP error status, -1 when it could not be read, 0 when it had none. */
		void onError(int errorNO);
	}

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<String, Long> relayedBytes = new HashMap<String, Long>();
	private final Map<String, Integer> errors = new HashMap<String, Integer>();
	private StatsListener statsListener;
	private String statsUrl;
	private long statsTime;
	private long statsBytes;

	private ServerSocket server;
	private Thread acceptor;
	private volatile String token;

	private MediaServer() {
	}

	/** The running server, started first if need be; null when it can't listen. */
	public static synchronized MediaServer getInstance(Context context, int config, String key) {
		if (sInstance == null) {
			sInstance = new MediaServer();
		}
		if (!sInstance.isRunning() && !sInstance.start(config, key)) {
			return null;
		}
		return sInstance;
	}

	/** The port the server listens on, or -1 when it does not run. */
	public static synchronized int getHttpListenPort() {
		return sInstance != null && sInstance.isRunning() ? sInstance.server.getLocalPort() : -1;
	}

	public synchronized boolean isRunning() {
		return server != null && !server.isClosed();
	}

	public synchronized void restart(Context context, int config, String key) {
		stop();
		start(config, key);
	}

	public synchronized void stop() {
		if (server != null) {
			try {
				server.close();
			} catch (IOException e) {
				// closing a closed socket
			}
			server = null;
		}
	}

	/** Tells listener what is relayed of url, once a second while it is. */
	public synchronized void setStatsListener(StatsListener listener, String url) {
		statsListener = listener;
		statsUrl = url;
		statsTime = System.currentTimeMillis();
		Long sent = relayedBytes.get(url);
		statsBytes = sent == null ? 0 : sent;
	}

	/** Answers (on the main thread) the last error of url's source. */
	public void queryError(String url, final ErrorListener listener) {
		Integer error;
		synchronized (this) {
			error = errors.get(url);
		}
		final int errorNO = error == null ? 0 : error;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(errorNO);
			}
		});
	}

	private void relayed(String url, int n) {
		final StatsListener listener;
		final MediaServerStats stats;
		synchronized (this) {
			Long sent = relayedBytes.get(url);
			long total = (sent == null ? 0 : sent) + n;
			relayedBytes.put(url, total);
			long now = System.currentTimeMillis();
			if (statsListener == null || !url.equals(statsUrl) || now - statsTime < 1000) {
				return;
			}
			listener = statsListener;
			stats = new MediaServerStats((int) ((total - statsBytes) * 1000 / (now - statsTime)), total);
			statsTime = now;
			statsBytes = total;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStats(stats);
			}
		});
	}

	private synchronized void failed(String url, int errorNO) {
		errors.put(url, errorNO);
	}

	public void UninitMediaServer() {
		stop();
	}

	/**
	 * The address a player opens for url: a local path is served from the file, anything else is
	 * relayed. The ids and size are kept in the address for the log.
	 */
	public String getPlayUrl(String url, String cookie, String gcid, String cid, long size) {
		int port = getHttpListenPort();
		if (port <= 0 || url == null) {
			return url;
		}
		String enc = URLEncoder.encode(url, StandardCharsets.UTF_8);
		String base = "http://127.0.0.1:" + port + (url.startsWith("/") ? "/file?path=" : "/play?url=") + enc;
		return base + "&gcid=" + (gcid == null ? "" : gcid) + "&cid=" + (cid == null ? "" : cid) + "&size=" + size
				+ "&token=" + token;
	}

	private synchronized boolean start(int config, String key) {
		try {
			server = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			server = null;
			return false;
		}
		token = UUID.randomUUID().toString();
		final ServerSocket s = server;
		acceptor = new Thread("media-server") {
			@Override
			public void run() {
				while (!s.isClosed()) {
					try {
						final Socket c = s.accept();
						new Thread("media-server-conn") {
							@Override
							public void run() {
								serve(c);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
		return true;
	}

	private static String param(String query, String name) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	private void serve(Socket c) {
		try {
			InputStream in = c.getInputStream();
			StringBuilder head = new StringBuilder();
			int b;
			while ((b = in.read()) != -1) {
				head.append((char) b);
				if (head.length() >= 4 && head.substring(head.length() - 4).equals("\r\n\r\n")) {
					break;
				}
			}
			String[] lines = head.toString().split("\r\n");
			String target = lines[0].split(" ")[1];
			String query = target.indexOf('?') < 0 ? "" : target.substring(target.indexOf('?') + 1);
			long from = 0;
			for (String l : lines) {
				if (l.toLowerCase().startsWith("range: bytes=")) {
					from = Long.parseLong(l.substring(13, l.indexOf('-')));
				}
			}
			OutputStream out = c.getOutputStream();
			if (target.startsWith("/file?")) {
				File f = new File(param(query, "path"));
				if (!token.equals(param(query, "token")) || !f.isFile()) {
					out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				} else {
					long len = f.length();
					out.write(((from > 0 ? "HTTP/1.0 206 Partial Content\r\nContent-Range: bytes " + from + "-" + (len - 1) + "/" + len
							: "HTTP/1.0 200 OK") + "\r\nAccept-Ranges: bytes\r\nContent-Length: " + (len - from) + "\r\n\r\n")
							.getBytes(StandardCharsets.US_ASCII));
					RandomAccessFile raf = new RandomAccessFile(f, "r");
					try {
						raf.seek(from);
						copy(new FileInputStream(raf.getFD()), out);
					} finally {
						raf.close();
					}
				}
			} else if (target.startsWith("/play?")) {
				String url = param(query, "url");
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				if (from > 0) {
					conn.setRequestProperty("Range", "bytes=" + from + "-");
				}
				int code;
				try {
					code = conn.getResponseCode();
				} catch (IOException e) {
					failed(url, -1);
					throw e;
				}
				long length = conn.getContentLengthLong();
				out.write(("HTTP/1.0 " + code + " OK\r\n" + (length < 0 ? "" : "Content-Length: " + length + "\r\n") + "\r\n")
						.getBytes(StandardCharsets.US_ASCII));
				if (code >= 400) {
					failed(url, code);
				} else {
					InputStream src = conn.getInputStream();
					try {
						byte[] buf = new byte[16384];
						for (int n; (n = src.read(buf)) > 0;) {
							out.write(buf, 0, n);
							relayed(url, n);
						}
					} finally {
						src.close();
						conn.disconnect();
					}
				}
				conn.disconnect();
			} else {
				out.write("HTTP/1.0 404 Not Found\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			}
			out.flush();
		} catch (IOException | RuntimeException e) {
			// the player closed the connection
		} finally {
			try {
				c.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[16384];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
	}
}
