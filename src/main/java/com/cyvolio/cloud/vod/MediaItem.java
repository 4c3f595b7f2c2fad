package com.cyvolio.cloud.vod;

import com.cyvolio.cloud.vod.data.EpisodeInfo;
import com.cyvolio.cloud.vod.data.VideoSourceType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the player plays: the episodes in order, which one is current, and where they come from.
 * Handed to VodPlayerActivity in its intent; hasPrevious and hasNext of each episode follow its
 * place in the list.
 */
public final class MediaItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public VideoSourceType sourceType = VideoSourceType.normal;
    private final List<EpisodeInfo> episodes = new ArrayList<EpisodeInfo>();
    private int current = 0;

    public MediaItem() {
    }

    public MediaItem(VideoSourceType sourceType, EpisodeInfo episode) {
        this.sourceType = sourceType;
        addEpisode(episode);
    }

    public void addEpisode(EpisodeInfo episode) {
        episodes.add(episode);
        relink();
    }

    private void relink() {
        for (int i = 0; i < episodes.size(); i++) {
            episodes.get(i).hasPrevious = i > 0;
            episodes.get(i).hasNext = i < episodes.size() - 1;
        }
    }

    public EpisodeInfo getCurEpisode() {
        return episodes.isEmpty() ? null : episodes.get(current);
    }

    public int getEpisodeCount() {
        return episodes.size();
    }

    public int getCurIndex() {
        return current;
    }

    /** Moves to the next episode; false at the last one. */
    public boolean moveNext() {
        if (current + 1 >= episodes.size()) {
            return false;
        }
        current++;
        return true;
    }

    /** Moves to the previous episode; false at the first one. */
    public boolean movePrevious() {
        if (current == 0) {
            return false;
        }
        current--;
        return true;
    }
}
