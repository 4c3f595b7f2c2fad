/*
 * Static hand-off slots that pass an episode list, movie detail, download response and video info
 * between components. Each getter returns the stored value and clears its slot, so each value can
 * be read only once until it is set again. The fields are plain statics without synchronization,
 * and a set replaces any value not yet taken.
 */
package com.cyvolio.video.business.download.selection;

import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.download.manager.DownloadVideoInfoPo;
import com.cyvolio.video.business.download.request.BaseDownloadUrlResponsePo;

public class DownloadDataTransfer {

	private static EpisodeListPo episodeList;
	public static void setEpisodeList(EpisodeListPo episodeList) {
		DownloadDataTransfer.episodeList = episodeList;
	}
	public static EpisodeListPo getEpisodeList() {
		// Example: after setEpisodeList(x), the first get returns x and a second get returns null.
		EpisodeListPo taken = episodeList;
		episodeList = null;
		return taken;
	}
	
	private static MovieDetailPo movieDetail;
	public static void setMovieDetail(MovieDetailPo movieDetail) {
		DownloadDataTransfer.movieDetail = movieDetail;
	}
	public static MovieDetailPo getMovieDetail() {
		MovieDetailPo taken = movieDetail;
		movieDetail = null;
		return taken;
	}
	
	private static BaseDownloadUrlResponsePo downloadResponse;
	public static void setDownloadResponse(BaseDownloadUrlResponsePo downloadResponse) {
		DownloadDataTransfer.downloadResponse = downloadResponse;
	}
	public static BaseDownloadUrlResponsePo getDownloadResponse() {
		BaseDownloadUrlResponsePo taken = downloadResponse;
		downloadResponse = null;
		return taken;
	}
	
	private static DownloadVideoInfoPo videoInfo;
	public static void setVideoInfo(DownloadVideoInfoPo videoInfo) {
		DownloadDataTransfer.videoInfo = videoInfo;
	}
	public static DownloadVideoInfoPo getVideoInfo() {
		DownloadVideoInfoPo taken = videoInfo;
		videoInfo = null;
		return taken;
	}
}
