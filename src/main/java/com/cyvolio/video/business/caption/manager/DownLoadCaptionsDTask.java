/*
 * Background work that makes sure the subtitle lines of one list entry are in the video_captions
 * table, returning a Boolean that CaptionManager reads. If lines exist and the entry is marked
 * downloaded, it returns true at once. Otherwise it marks the entry downloading and fetches the
 * file into the cache folder if it is absent. It then detects the text encoding, picks a parser by
 * file ending, and saves the entry as downloaded when parsing succeeds.
 */
package com.cyvolio.video.business.caption.manager;

import com.cyvolio.video.business.caption.data.CaptionListPo;
import com.cyvolio.video.business.caption.data.CaptionPo;
import com.cyvolio.video.business.caption.subtitleFile.FileEncodType;
import com.cyvolio.video.business.caption.subtitleFile.FormatASS;
import com.cyvolio.video.business.caption.subtitleFile.FormatSCC;
import com.cyvolio.video.business.caption.subtitleFile.FormatSRT;
import com.cyvolio.video.business.caption.subtitleFile.FormatSTL;
import com.cyvolio.video.business.caption.subtitleFile.FormatTTML;
import com.cyvolio.video.business.caption.subtitleFile.ReadUnknowCodeTxt;
import com.cyvolio.video.business.caption.subtitleFile.TimedTextFileFormat;
import com.cyvolio.video.business.caption.util.CaptionCacheUtil;
import com.cyvolio.video.business.caption.util.CaptionDownLoadUtil;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.logging.Log;

import java.io.File;

import se.emilsjolander.sprinkles.CursorList;
import se.emilsjolander.sprinkles.Query;
import se.emilsjolander.sprinkles.annotations.Table;

public class DownLoadCaptionsDTask implements DataTask.DataTaskDoInBackground {

	private CaptionListPo listItem;

	public DownLoadCaptionsDTask(CaptionListPo listItem) {
		super();
		this.listItem = listItem;
	}

	/**
	 * Reads at most 10 rows only to learn whether any exist. Both stored lines and status 2 are
	 * required; rows with any other status lead to a new download or parse.
	 */
	private boolean hasCachedCaptions(CaptionListPo item) {
		CursorList<CaptionPo> cursorList = null;
		try {
			cursorList = Query.many(CaptionPo.class,
					"select distinct * from " + CaptionPo.class.getAnnotation(Table.class).value()
							+ " where scid = ? limit 10 ",
					item.scid).get();
			if (cursorList.asList().size() >= 1 && listItem.downLoadStatus == 2) {
				return true;
			}
		} catch (Exception e) {
			Log.i(e.toString());
		} finally {
			if (cursorList != null) {
				cursorList.close();
			}
		}

		return false;
	}

	@Override
	public Object doInBackground() {
		return download();
	}

	public Boolean download() {
		try {
			if (hasCachedCaptions(listItem)) {
				return true;
			}
			// Status 1 is saved before any file or network work, so the entry reads as downloading
			// while this runs. beforeSave also refreshes its createTime.
			listItem.downLoadStatus = 1;
			listItem.save();
			String cachedFolder = CaptionCacheUtil.getCacheFolder();
			String sname = listItem.sname;
			String type = listItem.getType();
			Log.i("loadVideoCaption sname:" + sname);
			// The extension from sname is kept on the cached path so that parseSubtitleFile can
			// choose a parser from the path's ending.
			String cached_path = cachedFolder + CaptionCacheUtil.getCacheName(sname) + type;
			Log.i("loadVideoCaption down path:" + cached_path);
			File cached_file = new File(cached_path);
			if (cached_file.exists()) {
				return parseSubtitleFile(cached_path);
			} else if (CaptionDownLoadUtil.download(cached_path, listItem.surl)) {
				return download();
			}
		} catch (Exception e) {
			Log.e(e);
		}
		return false;
	}

	@SuppressWarnings("static-access")
	private boolean parseSubtitleFile(String file_path) {
		boolean ret = false;
		TimedTextFileFormat ttfobj = null;
		ReadUnknowCodeTxt rutTest = new ReadUnknowCodeTxt();
		FileEncodType codeTest = new FileEncodType();
		File temp = null;
		String encoding;
		if (rutTest.isUtf8(rutTest.read(file_path))) {
			encoding = "utf-8";
		} else {
			temp = new File(file_path);
			encoding = codeTest.getEncoding(temp);
		}

		// Matching is on the bare suffix without the dot, so "chs" files are read as SRT.
		if (file_path.endsWith("srt") || file_path.endsWith("chs")) {
			ttfobj = new FormatSRT();
		} else if (file_path.endsWith("ssa") || file_path.endsWith("ass")) {
			ttfobj = new FormatASS();
		} else if (file_path.endsWith("xml")) {
			ttfobj = new FormatTTML();
		} else if (file_path.endsWith("scc")) {
			ttfobj = new FormatSCC();
		} else if (file_path.endsWith("stl")) {
			ttfobj = new FormatSTL();
		}

		// On success, status 2 is saved and the save result becomes the return value. A file that
		// needed encoding detection is also marked for deletion when the JVM exits.
		if (ttfobj != null && ttfobj.parseFile(file_path, encoding, listItem.scid)) {
			listItem.downLoadStatus = 2;
			if (temp != null) {
				temp.deleteOnExit();
			}
			ret = listItem.save();
		}
		return ret;
	}

}
