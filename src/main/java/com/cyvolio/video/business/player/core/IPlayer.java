package com.cyvolio.video.business.player.core;

import com.cyvolio.video.business.player.constant.DisplayMode;
import com.cyvolio.video.business.player.constant.PlayEntrance;
import com.cyvolio.video.business.player.constant.VideoQuality;
import com.cyvolio.video.business.player.data.IPlayerVideoItem;

/**
 * What a controller view drives: the playing item, its position, and the screen showing it.
 */
public interface IPlayer {

    IPlayerVideoItem getVideoItem();

    /** Opens the item and plays it; entrance tells why. */
    void play(IPlayerVideoItem item, PlayEntrance entrance);

    void start();

    void pause();

    boolean isPlaying();

    boolean canStart();

    boolean canPause();

    void seekTo(long position);

    long getCurrentPosition();

    long getDuration();

    boolean hasNextEpisode();

    void playNext();

    void onEpisodeChanged(IPlayerVideoItem newItem, IPlayerVideoItem oldItem);

    void onQualityChanged(IPlayerVideoItem item, VideoQuality newQuality, VideoQuality oldQuality);

    void setScreenLocked(boolean locked);

    void exitDisplayMode(DisplayMode mode);

    void onControllerShown();

    void onControllerHidden();

    boolean isEpisodeSelectionEnabled();

    boolean isQualitySelectionEnabled();

    boolean isSubtitleSelectionEnabled();
}
