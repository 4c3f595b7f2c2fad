/*
 * Request bean the TV fills to report playback to the phone: the total play time, the id of the
 * last movie watched and the last play position, each held as a plain getter and setter pair.
 */
package com.cyvolio.video.business.coordination.bean;

/**
 * 电视端向手机端发出消息请求bean
 * 
 */
public class TvToPhoneReqData extends BaseReqData { // Tv向Phone上传最后观看的movieid
	private static final long serialVersionUID = 1L;

	/*----------------------------------上传数据-----------------------*/
	private long playtotaltime;
	private String playlast_movieid;
	/**
	 * Both long fields start at 0 and playlast_movieid at null, so an unset value reads the same
	 * as a real zero.
	 */
	private long playlast_pos;

	public long getPlaytotaltime() {
		return playtotaltime;
	}

	public void setPlaytotaltime(long playtotaltime) {
		this.playtotaltime = playtotaltime;
	}

	public String getPlaylast_movieid() {
		return playlast_movieid;
	}

	public void setPlaylast_movieid(String playlast_movieid) {
		this.playlast_movieid = playlast_movieid;
	}

	public long getPlaylast_pos() {
		return playlast_pos;
	}

	public void setPlaylast_pos(long playlast_pos) {
		this.playlast_pos = playlast_pos;
	}

}
