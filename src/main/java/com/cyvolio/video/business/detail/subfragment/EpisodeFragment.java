/*
 * Shows the episodes handed in by the detail page and opens the player when one is tapped. The
 * page may call showEpisodes before this fragment's views exist. In that case the data waits in
 * fields and initData shows it; a call after setup refreshes the adapter at once. Play records
 * come separately through showMovieStatus and only trigger a redraw, because each row is marked in
 * the adapter's getView from the latest records and the download flag. A tap looks up the tapped
 * episode's own record so the player can start from it.
 */
package com.cyvolio.video.business.detail.subfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.business.detail.view.EpisodeGridItemHView;
import com.cyvolio.video.business.detail.view.EpisodeListItemHView;
import com.cyvolio.video.business.mine.record.po.MovieStatusPo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.statistics.StatisticalReport;

import java.util.Arrays;
import java.util.List;

/**
 * A movie's episodes on its detail page: numbers in a grid (displayType 0) or titles in a list.
 * Played episodes are marked from the play records; a tap plays the episode.
 */
public class EpisodeFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    GridView mEpisodeGrid;

    /**
     * Null until initViewProperty; showEpisodes and showMovieStatus check this before touching it.
     */
    protected HolderViewAdapter mAdapter;

    protected MovieDetailPo movieDetail;
    protected EpisodeListPo episodeList;
    /**
     * Null until a status arrives, or after a null status; rows then get no play marks.
     */
    private List<PlayRecordPo> records;
    private int moduleId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.detail_movie_episode);
    }

    @Override
    public void initViewProperty() {
        mEpisodeGrid = (GridView) getRootView().findViewById(R.id.detail_episode_grid);
        // Marks are set each time a row is bound. Both branches of markEpisode set the downloaded
        // look, so a reused row never keeps the previous episode's state.
        mAdapter = new HolderViewAdapter(getActivity()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                if (view instanceof EpisodeHolderView) {
                    markEpisode((EpisodeHolderView) view, (EpisodeListPo.EpisodePo) getItemPo(position));
                }
                return view;
            }
        };
        mEpisodeGrid.setAdapter(mAdapter);
        mEpisodeGrid.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        // Without arguments, the default module is used for the play report.
        moduleId = args != null ? args.getInt("fromModuleId", StatisticalReport.ModuleId.Default.getValue())
                : StatisticalReport.ModuleId.Default.getValue();
        // Shows data that the page handed in before the views were ready.
        if (movieDetail != null && episodeList != null) {
            showEpisodes(movieDetail, episodeList);
        }
    }

    private void markEpisode(EpisodeHolderView view, EpisodeListPo.EpisodePo episode) {
        if (episode == null) {
            return;
        }
        if (records != null) {
            view.handleRecord(records, episode);
        }
        // The row looks downloaded only when both the shared switch and the episode's own flag are
        // set. For example, a flagged episode looks normal while the switch is off.
        if (EpisodeListPo.EpisodePo.disableDownloadedEpisode && episode.isCreateDownloadedTask) {
            view.handleHaveDownloadedView();
        } else {
            view.dishandleHaveDownloadedView();
        }
    }

    /** Shows the movie's episodes: numbers in a grid for displayType 0, else titles in a list. */
    public void showEpisodes(MovieDetailPo movieDetail, EpisodeListPo episodeList) {
        this.movieDetail = movieDetail;
        this.episodeList = episodeList;
        // The fields are stored before this check, so an early call is shown later by initData.
        if (mAdapter == null || episodeList == null || episodeList.episode_list == null) {
            return;
        }
        // displayType 0 gives five columns of numbers; any other value gives one column of titles.
        boolean grid = episodeList.displayType == 0;
        mEpisodeGrid.setNumColumns(grid ? 5 : 1);
        mAdapter.setHolderViewClass(grid ? EpisodeGridItemHView.class : EpisodeListItemHView.class);
        List<? extends BasePo> episodes = Arrays.asList(episodeList.episode_list);
        mAdapter.setData(episodes);
        mAdapter.notifyDataSetChanged();
    }

    /** The movie's play records mark the episodes played. */
    public void showMovieStatus(MovieStatusPo status) {
        // A null status clears all play marks at the next redraw.
        records = status != null ? status.records : null;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EpisodeListPo.EpisodePo episode = (EpisodeListPo.EpisodePo) mAdapter.getItemPo(position);
        // Taps are ignored until the detail has arrived.
        if (episode == null || movieDetail == null) {
            return;
        }
        PlayRecordPo record = null;
        if (records != null) {
            // Takes the first record with the same submovieid. An episode without a submovieid
            // never matches, so it plays with a null record.
            for (PlayRecordPo po : records) {
                if (po.submovieid != null && po.submovieid.equals(episode.submovieid)) {
                    record = po;
                    break;
                }
            }
        }
        PlayerLauncherHelper.playMovieEpisode(getActivity(), movieDetail, episodeList, episode, moduleId, record);
    }
}
