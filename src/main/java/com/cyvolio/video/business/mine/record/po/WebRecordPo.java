/*
 * Builds "web"-typed records for items identified by a movie id, from raw playback values, an
 * existing play record or a favorite, and encodes or decodes their name and site. The factories
 * differ in which ids they require: raw values need movieid and submovieid, a play record also
 * needs a moviename, and a favorite needs movieid and moviename only; otherwise they return null.
 */
package com.cyvolio.video.business.mine.record.po;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.video.business.favorite.FavoriteRecordPo;

import java.util.Date;

public class WebRecordPo extends RecordTypeBasePo {

	public String movieid;
	public String submovieid;
	public String moviename;
	public String site;
	public String episodes;
	public String smallimgurl;

	public static WebRecordPo newInstance(String action, long duration, long lastplaypos, String movieid,
			String submovieid, String site, String moviename, String episodes, String episodesLabel, String smallImgUrl) {
		WebRecordPo recordPo = null;
		if (!(TextUtils.isEmpty(movieid) || TextUtils.isEmpty(submovieid))) {
			recordPo = new WebRecordPo();
			recordPo.type = "web";
			recordPo.action = action;
			// As in the url factory, duration and position are divided by 1000 with truncation and
			// lastoperatetime is the current epoch time in seconds.
			recordPo.duration = duration / 1000;
			recordPo.lastoperatetime = (new Date().getTime() / 1000);
			recordPo.lastplaypos = lastplaypos / 1000;
			recordPo.movieid = movieid;
			recordPo.submovieid = submovieid;
			recordPo.moviename = Uri.encode(moviename);
			recordPo.site = site;
			recordPo.smallimgurl = smallImgUrl;
			// Empty or the literal "null" gives ""; otherwise the label is appended unless it is
			// empty or "null", so "5" with label "x" becomes "5x".
			if (TextUtils.isEmpty(episodes)) {
				recordPo.episodes = "";
			} else {
				if ("null".equals(episodes)) {
					recordPo.episodes = "";
				} else {
					if (TextUtils.isEmpty(episodesLabel) || "null".equals(episodesLabel)) {
						recordPo.episodes = episodes;
					} else {
						recordPo.episodes = episodes + episodesLabel;
					}
				}
			}
		}
		return recordPo;
	}

	public static WebRecordPo newInstance(PlayRecordPo record) {
		WebRecordPo recordPo = null;
		if (!(TextUtils.isEmpty(record.movieid) || TextUtils.isEmpty(record.submovieid) || TextUtils
				.isEmpty(record.moviename))) {
			recordPo = new WebRecordPo();
			recordPo.type = "web";
			recordPo.action = record.action;
			recordPo.duration = record.duration;
			recordPo.lastoperatetime = record.lastoperatetime;
			recordPo.lastplaypos = record.lastplaypos;
			recordPo.movieid = record.movieid;
			recordPo.submovieid = record.submovieid;
			recordPo.site = record.site;
			recordPo.smallimgurl = record.smallimgurl;
			recordPo.moviename = record.moviename;
			recordPo.episodes = record.episodes;
		}
		return recordPo;
	}

	/**
	 * submovieid is not copied from a favorite, so it stays null.
	 */
	public static WebRecordPo newInstance(FavoriteRecordPo record) {
		WebRecordPo recordPo = null;
		if (!(TextUtils.isEmpty(record.movieid) || TextUtils.isEmpty(record.moviename))) {
			recordPo = new WebRecordPo();
			recordPo.type = "web";
			recordPo.movieid = record.movieid;
			recordPo.site = record.site;
			recordPo.moviename = record.moviename;
			recordPo.addfavtime = record.addfavtime;
		}
		return recordPo;
	}

	@Override
	public void encodingAttributes() {
		this.moviename = encodeField(moviename);
		// The site is encoded here, but decodingAttributes restores only the name.
		this.site = encodeField(site);
	}

	@Override
	public void decodingAttributes() {
		super.decodingAttributes();
		this.moviename = Uri.decode(this.moviename);
	}
}
