package com.cyvolio.video.business.player.data;

/**
 * The player's list: the movie, its items, and the one playing.
 */
public interface IPlayerVideoList {

    EpisodeList getMovieInfo();

    int getItemCount();

    IPlayerVideoItem getItem(int index);

    IPlayerVideoItem getCurrentItem();

    /** Makes the item at index current and returns it; null (and no change) for a bad index. */
    IPlayerVideoItem switchToItem(int index);

    boolean hasNext();
}
