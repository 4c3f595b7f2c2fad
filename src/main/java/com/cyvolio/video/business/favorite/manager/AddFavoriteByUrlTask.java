package com.cyvolio.video.business.favorite.manager;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvolio.cloud.createtask.TorrentSeed;
import com.cyvolio.video.business.mine.record.po.ResultPo;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.UrlUtil;

import java.net.URLDecoder;

public class AddFavoriteByUrlTask extends AsyncTask<Object, Void, Object> {

	private String url;
	private String name;
	private FavoriteManager favoriteManager;

	public AddFavoriteByUrlTask(String name, String url) {
		this.url = url;
		this.name = name;
		this.favoriteManager = FavoriteManager.getInstance();
	}

	@Override
	protected Object doInBackground(Object... params) {
		try {
			// Lets code on this worker thread use a Looper. Looper.prepare throws when a reused
			// pool thread already has one, and the catch absorbs that.
			Looper.prepare();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!NetUtil.getHasNet()) {
			postResult(-1, "网络不可用");
		} else {
			// normalizeUrl returns null after posting its own failure, so the empty check below
			// ends the task without a second message.
			url = normalizeUrl(url);
			if (!TextUtils.isEmpty(url)) {
				CheckVideoUrlDTask task = new CheckVideoUrlDTask(url);
				// Blocks this background thread until the request finishes.
				task.executeSync();
				if (!this.isCancelled()) {
					if (task.isResponseValid()) {
						// isResponseValid guarantees that res holds at least one entry; only the
						// first is used.
						com.cyvolio.video.business.favorite.manager.CheckVideoUrlResponsePo.UrlInfo urlInfo = task.getResponse().res[0];
						// A caller-supplied name wins. Otherwise the server's name is used, and a
						// fixed placeholder if that is empty too.
						if (TextUtils.isEmpty(this.name)) {
							this.name = TextUtils.isEmpty(urlInfo.name) ? "未知名称"
									: urlInfo.name;
						}
						boolean result = false;
						// retry until the manager accepts the record
						while (true) {
							if (!TextUtils.isEmpty(urlInfo.url)
									&& urlInfo.url.contains("bt://")) {
								String hashid = urlInfo.url.replace("bt://", "");
								result = favoriteManager.addBtFavorite(hashid,
										this.name);
							} else if (!TextUtils.isEmpty(urlInfo.url)
									&& urlInfo.url.contains("magnet")) {
								String hashid = UrlUtil.getMagnetHash(urlInfo.url);
								result = favoriteManager.addBtFavorite(hashid,
										this.name);
							} else {
								result = favoriteManager.addUrlFavorite(
										this.name, urlInfo.url);
							}

							try {
								Thread.sleep(500L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (result)
								break;
						}

					} else {
						// Covers a non-200 status, an unparseable body, a nonzero ret or an empty
						// res array.
						postResult(-1, "网络请求失败");
					}
				}
			}

		}

		return null;
	}

	private String normalizeUrl(String url) {
		if (UrlUtil.isTorrentUrl(url)) {
			String fileName = getNameFromUrl(url);
			// getNameFromUrl may return "" or null; both fall back to the fixed temp name.
			if (TextUtils.isEmpty(fileName)) {
				fileName = "tempTorrentFile.torrent";
			}
			TorrentSeed seed = new TorrentSeedHelper(fileName, url)
					.getTorrentSeed();
			if (seed == null || seed.info_hash == null) {
				postResult(-1, "BT种子解析失败");
				url = null;
			} else {
				url = "bt://" + seed.info_hash;
			}
		} else if (UrlUtil.isEd2kUrl(url)) {
			if (url.startsWith("ed2k://%7C")) {
				try {
					url = URLDecoder.decode(url, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					postResult(-1, "链接解析失败");
					url = null;
				}
			}
		}

		return url;
	}

	/**
	 * Type 12 matches FavoriteManager.onResult's add case. That handler also clears any pending
	 * record and resets the manager's RecordManager.
	 */
	private void postResult(int code, String message) {
		ResultPo r = new ResultPo(code, message);
		r.type = 12;
		if (!this.isCancelled()) {
			favoriteManager.onResult(r);
		}
	}

	private String getNameFromUrl(String url) {
		String fileName = "";
		if ((url == null) || ("".equals(url))) {
			return fileName;
		}
		if ((url.startsWith("http://")) || (url.startsWith("https://"))
				|| (url.startsWith("ftp://"))) {
			fileName = parseUrlFileName(url);
		} else if (url.startsWith("thunder://")) {
			String oriUrl = url.substring("thunder://".length());
			fileName = parseUrlFileName(decodeBase64(oriUrl));
		}
		return fileName;
	}

	private String parseUrlFileName(String url) {
		String fileName = null;
		try {
			int beginIndex = url.lastIndexOf("://");
			if (beginIndex != -1) {
				int endIndex = url.lastIndexOf('?');
				if (endIndex != -1) {
					fileName = url.substring(beginIndex + 3, endIndex);
				} else {
					fileName = url.substring(beginIndex + "://".length());
				}

				int lastSlashIndex = fileName.lastIndexOf('/');
				if ((lastSlashIndex != -1)
						&& (fileName.length() - lastSlashIndex >= 3)) {
					fileName = fileName.substring(lastSlashIndex + 1);
				} else {
					if (lastSlashIndex != -1) {
						fileName = fileName.substring(0, lastSlashIndex);
					}

					int slashIndex = fileName.indexOf('/');
					if (slashIndex != -1) {
						fileName = fileName.substring(0, slashIndex);
					}

					int index = fileName.indexOf('@');
					if (index != -1) {
						fileName = fileName.substring(index + 1);
					}

					int colonIndex = fileName.lastIndexOf(':');
					if (colonIndex != -1) {
						fileName = fileName.substring(0, colonIndex);
					}
				}

				// Percent signs are stripped, so escapes such as "%20" leave "20" in the name.
				fileName = fileName.replace("%", "");
			}
		} catch (Exception e) {
			fileName = "";
		}
		return fileName;
	}

	/**
	 * Returns null for null input or undecodable Base64. The bytes become a String in the platform
	 * default charset.
	 */
	private String decodeBase64(String input) {
		String result = null;
		if (input != null) {
			try {
				byte[] bytes = Base64.decode(input, Base64.DEFAULT);
				if (bytes != null)
					result = new String(bytes);
			} catch (Exception e) {
			}
		}
		return result;
	}

}
