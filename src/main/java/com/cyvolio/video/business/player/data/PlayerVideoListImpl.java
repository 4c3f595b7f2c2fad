/*
 * Builds the player's list from an EpisodeList. The constructor picks one Part per episode and
 * wraps it in an Item that knows its position, while the list holds the current position that
 * switchToItem moves and getCurrentItem and hasNext read. Each Item keeps its own
 * quality-to-address map. It is filled first from the part's local files, mapped through
 * qualityOf, and later by putPlayUrl callers. Items read the movie title from the same EpisodeList
 * object this list holds.
 */
package com.cyvolio.video.business.player.data;

import android.text.TextUtils;

import com.cyvolio.video.business.download.manager.ResolutionType;
import com.cyvolio.video.business.player.constant.VideoModule;
import com.cyvolio.video.business.player.constant.VideoQuality;
import com.cyvolio.video.business.player.constant.VideoStream;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The list built from an {@link EpisodeList}: one item per episode, playing the page asked for in
 * the starting episode and the first page in the others. A page with files on the phone plays
 * them (one quality per file); the addresses a play server gives are put per quality.
 */
public class PlayerVideoListImpl implements IPlayerVideoList {

    private final EpisodeList episodeList;
    private final List<Item> items = new ArrayList<Item>();
    private int current;

    /**
     * episodeIndex is compared with Episode.index, which the factory numbers densely from 0. If
     * the asked page gives no part, the episode's first page is used; a part can still be null,
     * and Item allows for that.
     */
    public PlayerVideoListImpl(EpisodeList episodeList, int episodeIndex, int pageIndex, VideoModule module, VideoStream stream) {
        this.episodeList = episodeList;
        for (Episode episode : episodeList.episodes) {
            // For example, with episodeIndex 1 and pageIndex 3, episode 1 plays page 3 and every
            // other episode plays page 0.
            int page = episode.index == episodeIndex ? pageIndex : 0;
            Episode.Part part = episode.getPart(page);
            if (part == null) {
                part = episode.getPart(0);
            }
            // The index is the item's position in items, so getIndex and getItem agree.
            items.add(new Item(items.size(), episode, part, module, stream));
        }
        // A start index outside the items falls back to 0. With no items, current is 0 and
        // getCurrentItem returns null.
        current = episodeIndex >= 0 && episodeIndex < items.size() ? episodeIndex : 0;
    }

    @Override
    public EpisodeList getMovieInfo() {
        return episodeList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public IPlayerVideoItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public IPlayerVideoItem getCurrentItem() {
        return getItem(current);
    }

    @Override
    public IPlayerVideoItem switchToItem(int index) {
        // A bad index leaves the current item unchanged.
        if (index < 0 || index >= items.size()) {
            return null;
        }
        current = index;
        return items.get(index);
    }

    @Override
    public boolean hasNext() {
        // False on the last item and on an empty list.
        return current + 1 < items.size();
    }

    /** The quality a local file of this resolution plays in. */
    public static VideoQuality qualityOf(ResolutionType type) {
        // P240 and P320 share SMOOTH. Any resolution not listed plays as ORIGINAL.
        switch (type) {
            case P240:
            case P320:
                return VideoQuality.SMOOTH;
            case P480:
                return VideoQuality.NORMAL;
            case P720:
                return VideoQuality.HIGH;
            case P1080:
                return VideoQuality.SUPER;
            default:
                return VideoQuality.ORIGINAL;
        }
    }

    private class Item implements IPlayerVideoItem {
        private final int index;
        private final Episode episode;
        private final Episode.Part part;
        private final VideoModule module;
        private final VideoStream stream;
        /**
         * Insertion order is kept, so getQualities lists qualities in the order they were first
         * put. Putting a quality again replaces its address but keeps its place.
         */
        private final Map<VideoQuality, String> playUrls = new LinkedHashMap<VideoQuality, String>();
        private VideoQuality quality;

        Item(int index, Episode episode, Episode.Part part, VideoModule module, VideoStream stream) {
            this.index = index;
            this.episode = episode;
            this.part = part;
            this.module = module;
            this.stream = stream;
            // Files with an empty path are skipped. For example, files [720p at a, 480p at b] give
            // HIGH→a and NORMAL→b, with HIGH current.
            if (part != null) {
                for (Episode.LocalFile file : part.files) {
                    if (!TextUtils.isEmpty(file.path)) {
                        putPlayUrl(qualityOf(ResolutionType.fromValue(file.resolutionType)), file.path);
                    }
                }
            }
        }

        @Override
        public int getIndex() {
            return index;
        }

        @Override
        public String getTitle() {
            // Title order: the episode title, then the page title, then the movie title.
            if (!TextUtils.isEmpty(episode.title)) {
                return episode.title;
            }
            if (part != null && !TextUtils.isEmpty(part.title)) {
                return part.title;
            }
            return episodeList.movieTitle;
        }

        @Override
        public String getFileName() {
            // Name order: the BT file name, then the last segment of the first local file's path
            // ("/sdcard/v/ep1.mp4" gives "ep1.mp4"), then the page title.
            if (part == null) {
                return null;
            }
            if (!TextUtils.isEmpty(part.btFileName)) {
                return part.btFileName;
            }
            if (!part.files.isEmpty() && part.files.get(0).path != null) {
                return new File(part.files.get(0).path).getName();
            }
            return part.title;
        }

        @Override
        public Episode getEpisode() {
            return episode;
        }

        @Override
        public Episode.Part getPart() {
            return part;
        }

        @Override
        public VideoModule getModule() {
            return module;
        }

        @Override
        public VideoStream getStream() {
            // A page marked STREAM_LOCAL plays as LOCAL whatever stream the list was built with.
            if (part != null && part.streamType == PlayerEpisodeFactory.EpisodeParamConstant.STREAM_LOCAL) {
                return VideoStream.LOCAL;
            }
            return stream;
        }

        @Override
        public VideoQuality getQuality() {
            return quality;
        }

        @Override
        public void setQuality(VideoQuality quality) {
            // Not checked against the map; choosing a quality with no address makes getPlayUrl
            // return null.
            this.quality = quality;
        }

        @Override
        public Set<VideoQuality> getQualities() {
            // keySet is a view of the map, so qualities put later show up in a set already
            // returned.
            return playUrls.keySet();
        }

        @Override
        public void putPlayUrl(VideoQuality quality, String url) {
            playUrls.put(quality, url);
            // Only the first address put picks the quality; later ones never change the choice.
            if (this.quality == null) {
                this.quality = quality;
            }
        }

        @Override
        public String getPlayUrl() {
            return quality != null ? playUrls.get(quality) : null;
        }
    }
}
