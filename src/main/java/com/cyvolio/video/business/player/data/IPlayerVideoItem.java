package com.cyvolio.video.business.player.data;

import com.cyvolio.video.business.player.constant.VideoModule;
import com.cyvolio.video.business.player.constant.VideoQuality;
import com.cyvolio.video.business.player.constant.VideoStream;

import java.util.Set;

/**
 * One playable item of the player's list: an episode's page, with the addresses it plays from in
 * each quality.
 */
public interface IPlayerVideoItem {

    /** Position in the list. */
    int getIndex();

    String getTitle();

    String getFileName();

    Episode getEpisode();

    Episode.Part getPart();

    VideoModule getModule();

    VideoStream getStream();

    VideoQuality getQuality();

    void setQuality(VideoQuality quality);

    Set<VideoQuality> getQualities();

    /** Sets the address of one quality; the first one set becomes the current quality. */
    void putPlayUrl(VideoQuality quality, String url);

    /** The address of the current quality, or null while none is known. */
    String getPlayUrl();
}
