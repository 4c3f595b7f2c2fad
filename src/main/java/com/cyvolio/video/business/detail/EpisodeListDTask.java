/*
 * Builds the episode request from whatever ids were set and turns the answer into one bus event.
 * The setters must be called before onPrepare, which reads the fields to form the query. movieid
 * is added even when null, while an empty or null sub-movie id, group id or source is left out.
 * onComplete posts the parsed list only when the code is 200 and the list has an episode array;
 * any other result posts the episode error, which DetailFragment shows as a toast.
 */
package com.cyvolio.video.business.detail;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.support.util.PhoneUtil;

import de.greenrobot.event.EventBus;

/**
 * Fetches a movie's episodes (all, or one by sub-movie id; of one site when a source is set, of a
 * download group when a group id is set) and posts the list, or
 * {@link DetailFragment.HttpInterfaceErrorType#EpisodeListError}, on the default EventBus.
 */
public class EpisodeListDTask implements DataTask.DataTaskListener {

    public static final String URL = "http://media.v.cyvolio.com/tv/episodes";

    private String movieId;
    private String subMovieId;
    private String groupId;
    private String source;

    public void setMovieId(String movieId) {
        this.movieId = movieId;
    }

    public void setSubMovieId(String subMovieId) {
        this.subMovieId = subMovieId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public void onPrepare(DataTask task) {
        task.setUrl(URL);
        task.addParam("movieid", movieId);
        // An empty string counts as unset, so the query matches the one sent for null.
        if (subMovieId != null && subMovieId.length() > 0) {
            task.addParam("submovieid", subMovieId);
        }
        if (groupId != null && groupId.length() > 0) {
            task.addParam("group_id", groupId);
        }
        if (source != null && source.length() > 0) {
            task.addParam("source", source);
        }
        task.addParam("client", "android_vod");
        task.addParam("version", PhoneUtil.getVersionName(VideoApplication.appContext));
    }

    @Override
    public void onComplete(int code, String response, DataTask task) {
        // A non-200 code skips parsing. A 200 answer without an episode_list still posts the
        // error.
        EpisodeListPo list = code == 200 ? task.getResult(EpisodeListPo.class) : null;
        if (list != null && list.episode_list != null) {
            EventBus.getDefault().post(list);
        } else {
            EventBus.getDefault().post(DetailFragment.HttpInterfaceErrorType.EpisodeListError);
        }
    }
}
