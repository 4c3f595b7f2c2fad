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
		EpisodeListPo episodeList2 = episodeList;
		episodeList = null;
		return episodeList2;
	}
	
	private static MovieDetailPo movieDetail;
	public static void setMovieDetail(MovieDetailPo movieDetail) {
		DownloadDataTransfer.movieDetail = movieDetail;
	}
	public static MovieDetailPo getMovieDetail() {
		MovieDetailPo movieDetail2 = movieDetail;
		movieDetail = null;
		return movieDetail2;
	}
	
	private static BaseDownloadUrlResponsePo downloadResponse;
	public static void setDownloadResponse(BaseDownloadUrlResponsePo downloadResponse) {
		DownloadDataTransfer.downloadResponse = downloadResponse;
	}
	public static BaseDownloadUrlResponsePo getDownloadResponse() {
		BaseDownloadUrlResponsePo downloadResponse2 = downloadResponse;
		downloadResponse = null;
		return downloadResponse2;
	}
	
	private static DownloadVideoInfoPo videoInfo;
	public static void setVideoInfo(DownloadVideoInfoPo videoInfo) {
		DownloadDataTransfer.videoInfo = videoInfo;
	}
	public static DownloadVideoInfoPo getVideoInfo() {
		DownloadVideoInfoPo videoInfo2 = videoInfo;
		videoInfo = null;
		return videoInfo2;
	}
}
