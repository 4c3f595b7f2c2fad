/*
 * Persists one downloadable subtitle entry for a video in the video_caption_lists table through
 * the Sprinkles Model base, keyed by scid. Before each save it settles the display name and stamps
 * createTime, which CaptionListManager uses to order cache trimming.
 */
package com.cyvolio.video.business.caption.data;

import android.text.TextUtils;

import java.io.File;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.PrimaryKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("video_caption_lists")
public class CaptionListPo extends Model {

	@PrimaryKey
	@Column("scid")
	public String scid;
	@Column("cid")
	public String cid;
	@Column("sname")
	public String sname; // 字幕名称
	@Column("surl")
	public String surl; //字幕下载地址
	@Column("video_name")
	public String videoName;// 该视频名称
	@Column("create_time")
	public long createTime; // 创建时间
	@Column("language")
	public String language; // 字幕类型
	@Column("gcid")
	public String gcid;// 视频gcid
	@Column("download_status")
	public int downLoadStatus = 0; // 0:未开始下载 1:正在下载 2:下载完成 3:下载失败

	/**
	 * When sname is empty or has no dot, it is replaced by the last path segment of surl and
	 * written back to the field. For example, surl "a/b/movie.srt" gives "movie.srt".
	 */
	public String getSname() {
		int lastindex = !TextUtils.isEmpty(sname) ? sname.lastIndexOf(".") : -1;
		if (lastindex < 0) {
			// Not found. Do not use default extension name.
			sname = new File(surl).getName();
		}
		return sname;
	}

	/**
	 * Returns everything from the last dot on, dot included. For example, "movie.en.srt" gives
	 * ".srt".
	 */
	public String getType() {
		int lastindex = sname.lastIndexOf(".");
		return sname.substring(lastindex);
	}

	@Override
	protected void beforeSave() {
		super.beforeSave();
		sname = getSname();
		createTime = System.currentTimeMillis();
	}
}
