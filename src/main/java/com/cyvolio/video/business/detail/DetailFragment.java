/*
 * Builds a movie's detail page from child fragments and network requests, then merges their
 * EventBus replies. initViewProperty attaches the header and episode children, plus the
 * related-movies child when the arguments carry a movie id. initData reads the ids, registers on
 * the bus and starts the requests; requestDetail writes to mStateText, so initViewProperty must
 * have run first. Replies can come in any order: the detail and the episode list are kept in
 * fields, and the episode grid is filled once both are there. The detail reply also starts a
 * play-status query, and that reply marks both children.
 */
package com.cyvolio.video.business.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.detail.subfragment.EpisodeFragment;
import com.cyvolio.video.business.detail.subfragment.RecommentMovieFragment;
import com.cyvolio.video.business.mine.record.RecordManager;
import com.cyvolio.video.business.mine.record.po.MovieStatusPo;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.support.statistics.StatisticalReport;

import de.greenrobot.event.EventBus;

/**
 * A movie's detail page: the header (poster, labels, play and download), the description, the
 * episodes and related movies. The detail and the episode list are fetched by id (or, for a search
 * result, by resource id in one request) and arrive on the EventBus.
 */
public class DetailFragment extends BaseFragment {

    /** Which request of the page failed. */
    public enum HttpInterfaceErrorType {
        MovieDetailError, EpisodeListError
    }

    /**
     * mStateText shows the loading text, then either hides when the detail arrives or shows the
     * failure text.
     */
    TextView mIntroText;
    TextView mStateText;

    /**
     * Kept so the event handlers can push each reply into the children after they are attached.
     */
    private MovieBasicFragment basicFragment;
    private EpisodeFragment episodeFragment;

    private String movieId;
    private String resourceId;
    private int moduleId;
    private int reportType;

    /**
     * The latest detail and episode replies; showEpisodes needs both of them.
     */
    private MovieDetailPo movieDetail;
    private EpisodeListPo episodeList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.detail_fragment);
    }

    @Override
    public void initViewProperty() {
        mIntroText = (TextView) getRootView().findViewById(R.id.detail_intro);
        mStateText = (TextView) getRootView().findViewById(R.id.detail_state);
        // Missing arguments become an empty bundle, so the children still get arguments and every
        // id reads as null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        basicFragment = new MovieBasicFragment();
        basicFragment.setArguments(args);
        episodeFragment = new EpisodeFragment();
        episodeFragment.setArguments(args);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.detail_basic_container, basicFragment)
                .replace(R.id.detail_episode_container, episodeFragment)
                .commit();
        // A result opened only by resource id has no movie id yet, so it gets no related movies.
        if (!TextUtils.isEmpty(args.getString("movieid"))) {
            RecommentMovieFragment recommend = new RecommentMovieFragment();
            recommend.setArguments(args);
            getChildFragmentManager().beginTransaction().replace(R.id.detail_recommend_container, recommend).commit();
        }
    }

    @Override
    public void initData() {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        movieId = args.getString("movieid");
        resourceId = args.getString("resource_id");
        moduleId = args.getInt("fromModuleId", StatisticalReport.ModuleId.Default.getValue());
        reportType = args.getInt("type", 0);
        // Keeps a repeated initData from registering this fragment a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        requestDetail();
    }

    private void requestDetail() {
        mStateText.setText(R.string.detail_loading);
        mStateText.setVisibility(View.VISIBLE);
        MovieDetailDTask detailTask = new MovieDetailDTask();
        // When both ids are present, the resource id wins for the detail, and movieId is kept for
        // later episode requests.
        if (!TextUtils.isEmpty(resourceId)) {
            // A search result: one request answers with the detail and the episodes.
            detailTask.configure(resourceId, true, moduleId, reportType);
            createDataTask(detailTask).execute();
        } else {
            detailTask.configure(movieId, false, moduleId, reportType);
            createDataTask(detailTask).execute();
            // A null source asks for the episodes of the server's default site.
            requestEpisodes(null);
        }
    }

    private void requestEpisodes(String source) {
        EpisodeListDTask episodeTask = new EpisodeListDTask();
        episodeTask.setMovieId(movieId);
        episodeTask.setSource(source);
        createDataTask(episodeTask).execute();
    }

    /** Shows the episodes of another site offering the movie. */
    public void changeVideoSource(EpisodeListPo.MovieSourceSite site) {
        // Does nothing before the first list arrives or when the chosen site is the one already
        // shown.
        if (site != null && episodeList != null && !site.source.equals(episodeList.source)) {
            requestEpisodes(site.source);
        }
    }

    public void onEventMainThread(MovieDetailPo detail) {
        // Replies that arrive after the fragment has left its activity are dropped.
        if (getActivity() == null) {
            return;
        }
        // Fills in whichever id is missing. For example, a page opened by resource id has movieId
        // null; a detail with movieid "123" sets movieId to "123", so a later changeVideoSource
        // asks for episodes by it.
        if (TextUtils.isEmpty(detail.movieid)) {
            detail.movieid = movieId;
        } else if (TextUtils.isEmpty(movieId)) {
            movieId = detail.movieid;
        }
        movieDetail = detail;
        mStateText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(detail.title)) {
            setTitle(detail.title);
        }
        mIntroText.setText(detail.intro);
        basicFragment.showMovieDetail(detail);
        // Fills the grid only if the episode list is already here; otherwise the list's own reply
        // does it.
        showEpisodes();
        // The answer comes back as a MovieStatusPo event.
        new RecordManager().queryMovieStatus(detail.movieid);
    }

    /** The film's play records and favourite state: 继续播放 and the episodes played. */
    public void onEventMainThread(MovieStatusPo status) {
        if (getActivity() == null) {
            return;
        }
        basicFragment.showMovieStatus(status);
        episodeFragment.showMovieStatus(status);
    }

    public void onEventMainThread(EpisodeListPo list) {
        if (getActivity() == null) {
            return;
        }
        // A new list, for example after a source change, replaces the old one, and the header is
        // given the new list.
        episodeList = list;
        basicFragment.showEpisodeList(list);
        showEpisodes();
    }

    public void onEventMainThread(HttpInterfaceErrorType error) {
        if (getActivity() == null) {
            return;
        }
        // A failed detail replaces the loading text. A failed episode list only shows a toast and
        // leaves the page as it is.
        if (error == HttpInterfaceErrorType.MovieDetailError) {
            mStateText.setText(R.string.detail_load_failed);
            mStateText.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.detail_episodes_failed);
        }
    }

    private void showEpisodes() {
        // Whichever of the two replies comes second fills the grid.
        if (movieDetail != null && episodeList != null) {
            episodeFragment.showEpisodes(movieDetail, episodeList);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering here stops later bus events from reaching a destroyed fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
