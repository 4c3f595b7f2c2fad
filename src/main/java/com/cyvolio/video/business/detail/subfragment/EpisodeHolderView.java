package com.cyvolio.video.business.detail.subfragment;

import android.content.Context;

import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.view.BaseHolderView;

import java.util.List;

/**
 * A row of the episode list: besides its episode it marks how far it was played and whether it
 * was already downloaded ({@link EpisodeFragment}'s adapter calls these after binding).
 */
public abstract class EpisodeHolderView extends BaseHolderView {

    public EpisodeHolderView(Context context, int layoutId) {
        super(context, layoutId);
    }

    /** Marks the episode from the movie's play records (the first is the one played last). */
    public abstract void handleRecord(List<PlayRecordPo> recordPos, EpisodeListPo.EpisodePo episodePo);

    /** Marks the episode as the one playing, or not. */
    public abstract void handleRecord(boolean isCurrent);

    /** The episode has a download task: it cannot be chosen for download again. */
    public abstract void handleHaveDownloadedView();

    public abstract void dishandleHaveDownloadedView();
}
