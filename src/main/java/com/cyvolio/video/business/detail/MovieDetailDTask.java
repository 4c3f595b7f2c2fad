/*
 * Fetches one movie's detail from either the search service or the media library, depending on
 * isSearch, and broadcasts the results over EventBus. configure must be called before the task
 * runs, since onPrepare builds the url from the stored movie id. Successful results are posted as
 * MovieDetailPo, and search responses also post an EpisodeListPo. Failures post a DetailFragment
 * error type instead. Every completion reports a statistics event carrying either the result's rtn
 * or the HTTP code.
 */
package com.cyvolio.video.business.detail;

import android.text.Html;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.PhoneUtil;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieDetailDTask implements DataTask.DataTaskListener {
	private String movieId;
	private boolean isSearch;
	private int moduleId;
	private int reportType;

	public void configure(String movieId, boolean isSearch, int moduleId, int reportType) {
		this.movieId = movieId;
		this.isSearch = isSearch;
		this.moduleId = moduleId;
		this.reportType = reportType;
	}

	@Override
	public void onPrepare(DataTask task) {
		// The movie id fills the %s of whichever url template applies, and both paths add the same
		// client and version params.
		String urlFormat = isSearch ? "http://wireless.yun.vip.cyvolio.com/cloudPlay?XL_LocationProtocol=1.1&Command_id=search_detail_req&resource_id=%s" :
				"http://media.v.cyvolio.com/tv/info?movieid=%s";
		task.setUrl(String.format(urlFormat, movieId));
		task.addParam("client", "android_vod");
		task.addParam("version", PhoneUtil.getVersionName(VideoApplication.appContext));
	}

	@Override
	public void onComplete(int errCode, String res, DataTask task) {
		MovieDetailPo po = null;

		// Only status 200 is parsed; any other code posts a detail error and reports that code.
		if (errCode == 200) {
			if (isSearch) {
				po = dispatchResponse(res);
			} else {
				// The library response is parsed by the task into MovieDetailPo. The search
				// response is parsed by hand below because one body carries both the detail and
				// the episodes.
				po = task.getResult(MovieDetailPo.class);
				if (po != null) {
					EventBus.getDefault().post(po);
				} else {
					EventBus.getDefault().post(DetailFragment.HttpInterfaceErrorType.MovieDetailError);
				}
			}
		} else {
			EventBus.getDefault().post(DetailFragment.HttpInterfaceErrorType.MovieDetailError);
		}

		// A parsed result reports its own rtn; otherwise errCode is reported, which can be 200
		// when the body failed to parse. The search-engine module gets the search report, which
		// also includes the request's cost time.
		if (po != null) {
			if (moduleId == StatisticalReport.ModuleId.Search_Engine.getValue()) {
				StatisticalReport.getInstance()
						.reportSearchResourceDetail(po.rtn, movieId, task.getCostTime(), moduleId);
			} else {
				StatisticalReport.getInstance().reportMedialibDetails(po.rtn, movieId, moduleId, reportType);
			}
		} else {
			if (moduleId == StatisticalReport.ModuleId.Search_Engine.getValue()) {
				StatisticalReport.getInstance()
						.reportSearchResourceDetail(errCode, movieId, task.getCostTime(), moduleId);
			} else {
				StatisticalReport.getInstance().reportMedialibDetails(errCode, movieId, moduleId, reportType);
			}
		}
	}

	private MovieDetailPo dispatchResponse(String res) {
		MovieDetailPo po = parseMovieDetail(res);
		if (po != null) {
			EventBus.getDefault().post(po);
		} else {
			EventBus.getDefault().post(DetailFragment.HttpInterfaceErrorType.MovieDetailError);
		}

		// Episode parsing runs independently, so a detail can be posted while the episode list
		// fails, or the reverse.
		EpisodeListPo episodeListPo = parseEpisodeList(res);
		if (episodeListPo != null) {
			EventBus.getDefault().post(episodeListPo);
		} else {
			EventBus.getDefault().post(DetailFragment.HttpInterfaceErrorType.EpisodeListError);
		}
		return po;
	}

	private EpisodeListPo parseEpisodeList(String data) {
		EpisodeListPo po = null;
		try {
			JSONObject json = new JSONObject(data);
			po = new EpisodeListPo();
			po.rtn = json.optInt("rtn_code");
			// displayType is fixed at 1 for episode lists built from search responses.
			po.displayType = 1;

			// getJSONArray throws when video_list is missing or not an array, which turns the
			// whole list into null. Per-item fields use opt* and default to an empty string or 0.
			JSONArray jsonArray = json.getJSONArray("video_list");
			po.episode_list = new EpisodeListPo.EpisodePo[jsonArray.length()];

			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				if (jsonObj == null) {
					continue;
				}

				EpisodeListPo.EpisodePo episodePo = new EpisodeListPo.EpisodePo();
				episodePo.episode_title = jsonObj.optString("title");
				episodePo.url = jsonObj.optString("url");
				episodePo.gcid = jsonObj.optString("gcid");
				episodePo.cid = jsonObj.optString("cid");
				episodePo.fileSize = jsonObj.optLong("file_size");

				po.episode_list[i] = episodePo;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			po = null;
		}
		return po;
	}

	private MovieDetailPo parseMovieDetail(String data) {
		MovieDetailPo po = null;
		try {
			JSONObject json = new JSONObject(data);
			po = new MovieDetailPo();
			po.rtn = json.optInt("rtn_code");
			po.resourceId = json.optString("resource_id");
			// Title and description go through Html.fromHtml to strip markup and decode entities.
			// optString yields "" for missing keys, so trim never runs on null.
			po.title = Html.fromHtml(json.optString("info_title").trim()).toString();
			po.poster = json.optString("info_poster");
			po.type = json.optString("info_type").trim();
			po.intro = Html.fromHtml(json.optString("info_desc").trim()).toString();
			po.actor = json.optString("info_actor").trim();
			po.year = json.optString("info_year").trim();
			po.douban_score = json.optString("info_score");
			// imdb_score copies the single info_score value.
			po.imdb_score = po.douban_score;
			po.director = json.optString("info_director");
			po.url = json.optString("info_url");
		} catch (JSONException e) {
			// Only the JSONObject constructor can throw here, so malformed JSON is the sole path
			// to a null result.
			po = null;
		}
		return po;
	}
}
