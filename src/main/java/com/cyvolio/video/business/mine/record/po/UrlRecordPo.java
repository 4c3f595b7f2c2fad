/*
 * Builds "url"-typed record objects for items identified by a link, either from raw playback
 * values or by copying an existing play record or favorite, and encodes or decodes their text
 * fields for storage or transfer. Each factory returns null when the source url is empty, so
 * callers must check the result. Raw values are scaled and Uri-encoded on creation, while copies
 * take the source fields unchanged.
 */
package com.cyvolio.video.business.mine.record.po;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.video.business.favorite.FavoriteRecordPo;

import java.util.Date;

public class UrlRecordPo extends RecordTypeBasePo {
	public String movieid;
	public String submovieid;
	public String moviegcid;
	public String moviecid;
	public String moviename;
	/** 文件大小*/
	public long filesize;
	public String url;

	/**
	 * Duration and play position are divided by 1000 with truncation, e.g. 125500 becomes 125, and
	 * lastoperatetime is the current epoch time in seconds; movieid and submovieid stay unset.
	 */
	public static UrlRecordPo newInstance(String action, String moviegcid, String moviecid, long duration,
			long lastplaypos, String moviename, String url, long filesize) {
		UrlRecordPo recordPo = null;
		if (!TextUtils.isEmpty(url)) {
			recordPo = new UrlRecordPo();
			recordPo.type = "url";
			recordPo.action = action;
			recordPo.duration = duration / 1000;
			recordPo.lastoperatetime = (new Date().getTime() / 1000);
			recordPo.lastplaypos = lastplaypos / 1000;
			recordPo.moviegcid = moviegcid;
			recordPo.moviecid = moviecid;
			recordPo.moviename = Uri.encode(moviename);
			recordPo.url = Uri.encode(url);
			recordPo.filesize = filesize;
		}
		return recordPo;
	}

	public static UrlRecordPo newInstance(PlayRecordPo record) {
		UrlRecordPo recordPo = null;
		if(!TextUtils.isEmpty(record.url)){
			recordPo = new UrlRecordPo();
			recordPo.type = "url";
			recordPo.action = record.action;
			recordPo.duration = record.duration;
			recordPo.lastoperatetime = record.lastoperatetime;
			recordPo.lastplaypos = record.lastplaypos;
			recordPo.moviegcid = record.moviegcid;
			recordPo.moviecid = record.moviecid;
			recordPo.movieid = record.movieid;
			recordPo.submovieid = record.submovieid;
			recordPo.moviename = record.moviename;
			recordPo.url = record.url;
			recordPo.filesize = record.filesize;
		}
		return recordPo;
	}

	/**
	 * Only identity, size and favorite time are copied; action, duration and play position keep
	 * their defaults.
	 */
	public static UrlRecordPo newInstance(FavoriteRecordPo record) {
		UrlRecordPo recordPo = null;
		if (!TextUtils.isEmpty(record.url)) {
			recordPo = new UrlRecordPo();
			recordPo.type = "url";
			recordPo.moviegcid = record.moviegcid;
			recordPo.moviecid = record.moviecid;
			recordPo.movieid = record.movieid;
			recordPo.submovieid = record.submovieid;
			recordPo.moviename = record.moviename;
			recordPo.url = record.url;
			recordPo.filesize = record.getFileSize();
			recordPo.addfavtime = record.addfavtime;
		}
		return recordPo;
	}

	@Override
	public void encodingAttributes() {
		this.moviename = encodeField(moviename);
		// trim() needs a non-null url, so a record without one throws here.
		this.url = encodeField(url.trim());
	}

	@Override
	public void decodingAttributes() {
		super.decodingAttributes();
		// Only the name is reversed here; the url stays as the base decoding leaves it.
		this.moviename = Uri.decode(this.moviename);
	}
}
