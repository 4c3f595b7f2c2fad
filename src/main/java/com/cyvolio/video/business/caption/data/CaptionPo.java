/*
 * Stores one timed subtitle line in video_captions, declared as a cascading foreign key to
 * video_caption_lists(scid). The parsed start and end Time objects are not columns. beforeSave
 * copies their seconds into startSeconds and endSeconds, so the timing survives a save and reload.
 */
package com.cyvolio.video.business.caption.data;

import android.text.TextUtils;

import com.cyvolio.video.business.caption.subtitleFile.Region;
import com.cyvolio.video.business.caption.subtitleFile.Style;
import com.cyvolio.video.business.caption.subtitleFile.Time;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrementPrimaryKey;
import se.emilsjolander.sprinkles.annotations.CascadeDelete;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.ForeignKey;
import se.emilsjolander.sprinkles.annotations.Table;

@Table("video_captions")
public class CaptionPo extends Model {

	@AutoIncrementPrimaryKey
	@Column("id")
	private long id;
	@Column("content")
	public String content = "";// 内容
	public Time start;
	@Column("startSeconds")
	public long startSeconds;// 秒数
	public Time end;
	@Column("endSeconds")
	public long endSeconds;// 秒数
	public Style style;
	public Region region;
	@CascadeDelete
	@ForeignKey("video_caption_lists(scid)")
	@Column("scid")
	public String scid = "";// comes from CaptionListPo

	public CaptionPo() {
		super();
	}

	public CaptionPo(String scid) {
		super();
		this.scid = scid;
	}

	/**
	 * Prefers the attached Time's seconds. When no Time is attached, as for a row read back from
	 * the table, it falls back to the stored column.
	 */
	public long getStartSeconds() {
		if (start != null) {
			return start.seconds;
		}
		return startSeconds;
	}

	public long getEndSeconds() {
		if (end != null) {
			return end.seconds;
		}
		return endSeconds;
	}

	@Override
	protected void beforeSave() {
		super.beforeSave();
		startSeconds = getStartSeconds();
		endSeconds = getEndSeconds();
	}

	/**
	 * Sprinkles checks isValid before saving, so a line with an empty scid is not stored and every
	 * stored line names a list entry.
	 */
	@Override
	public boolean isValid() {
		return !TextUtils.isEmpty(scid);
	}
}
