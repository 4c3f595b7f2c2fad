/*
 * Reads a launcher's movie bundle into an EpisodeList. createEpisodeList walks the EPISODES
 * bundles, createEpisode turns each one into an Episode with one Part per PAGES bundle, and
 * createPart copies a page's keys and its FILES list. Episodes without pages are dropped, and the
 * kept ones are numbered densely from 0. The requested episode index is shifted so that it still
 * points at the same episode after the drops. getInstance hands out one shared factory, which
 * keeps no state between calls.
 */
package com.cyvolio.video.business.player.data;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * Turns the bundles the launchers build (a movie with EPISODES, each with PAGES, a page with
 * FILES on the phone) into an {@link EpisodeList}.
 */
public class PlayerEpisodeFactory {

    /** Keys of the movie, episode, page and local-file bundles. */
    public static class EpisodeParam {
        public static final String MOVIE_TITLE = "movie_title";
        public static final String EPISODES = "episodes";
        public static final String EPISODE_INDEX = "episode_index";
        public static final String EPISODE_TITLE = "episode_title";
        public static final String EPISODE_DATE = "episode_date";
        public static final String EPISODE_TYPE = "episode_type";
        public static final String PAGES = "pages";
        public static final String PAGE_INDEX = "page_index";
        public static final String PAGE_TITLE = "page_title";
        public static final String URL = "url";
        public static final String GCID = "gcid";
        public static final String CID = "cid";
        public static final String FILE_SIZE = "file_size";
        public static final String DURATION = "duration";
        public static final String STREAM_TYPE = "stream_type";
        public static final String MOVIE_ID = "movie_id";
        public static final String SUB_MOVIE_ID = "sub_movie_id";
        public static final String SOURCE = "source";
        public static final String POSTER = "poster";
        public static final String BT_URL = "bt_url";
        public static final String BT_INDEX = "bt_index";
        public static final String BT_FILE_NAME = "bt_file_name";
        public static final String FILES = "files";
        public static final String FILE_PATH = "file_path";
        public static final String RESOLUTION_TYPE = "resolution_type";
    }

    /** Values of STREAM_TYPE and RESOLUTION_TYPE. */
    public static class EpisodeParamConstant {
        public static final int STREAM_NETWORK = 0;
        public static final int STREAM_LOCAL = 1;
        public static final int RESOLUTION_DEFAULT = -1;
    }

    /** Keys of the extra bundle: where the play comes from and where it resumes. */
    public static class ExtraParam {
        public static final String MODULE_ID = "module_id";
        public static final String LAST_PLAY_POSITION = "last_play_position";
        public static final String TASK_ID = "task_id";
        public static final String SOURCE_INDEX = "source_index";
    }

    /**
     * Created lazily by getInstance. The synchronized getter keeps two threads from each building
     * one.
     */
    private static PlayerEpisodeFactory instance;

    public static synchronized PlayerEpisodeFactory getInstance() {
        if (instance == null) {
            instance = new PlayerEpisodeFactory();
        }
        return instance;
    }

    /** The movie in data, or null when it has no episode with a page. */
    public EpisodeList createEpisodeList(Bundle data) {
        if (data == null) {
            return null;
        }
        // A missing key, or a value that is not a list of bundles, gives null, so the whole movie
        // is rejected.
        ArrayList<Bundle> episodeBundles = data.getParcelableArrayList(EpisodeParam.EPISODES);
        if (episodeBundles == null || episodeBundles.isEmpty()) {
            return null;
        }
        EpisodeList list = new EpisodeList();
        list.movieTitle = data.getString(EpisodeParam.MOVIE_TITLE);
        list.movieType = data.getString(EpisodeParam.EPISODE_TYPE);
        list.episodeDate = data.getString(EpisodeParam.EPISODE_DATE);
        // A missing index means the first episode and its first page.
        list.episodeIndex = data.getInt(EpisodeParam.EPISODE_INDEX, 0);
        list.pageIndex = data.getInt(EpisodeParam.PAGE_INDEX, 0);
        // Keeps the position asked for in the input, because list.episodeIndex is lowered inside
        // the loop while i counts input positions.
        int requestedIndex = list.episodeIndex;
        for (int i = 0; i < episodeBundles.size(); i++) {
            // Passing the kept count as the index numbers kept episodes 0, 1, 2… with no gaps. For
            // example, with bundles [A without pages, B, C] and index 2, A is skipped, i=0<2
            // lowers the index to 1, B becomes 0 and C becomes 1, and index 1 still names C.
            Episode episode = createEpisode(list.episodes.size(), episodeBundles.get(i));
            if (episode == null) {
                // When the requested episode itself is skipped (i equals requestedIndex), the
                // index is left alone. It then names the next kept episode, or falls out of range
                // and is reset below.
                if (i < requestedIndex) {
                    list.episodeIndex--;
                }
                continue;
            }
            list.episodes.add(episode);
        }
        if (list.episodes.isEmpty()) {
            return null;
        }
        // Covers a negative index from the bundle, or one past the kept episodes; either case
        // starts at the first episode.
        if (list.episodeIndex < 0 || list.episodeIndex >= list.episodes.size()) {
            list.episodeIndex = 0;
        }
        return list;
    }

    private Episode createEpisode(int index, Bundle bundle) {
        ArrayList<Bundle> pageBundles = bundle.getParcelableArrayList(EpisodeParam.PAGES);
        if (pageBundles == null || pageBundles.isEmpty()) {
            return null;
        }
        Episode episode = new Episode();
        // Dense index given by createEpisodeList. PlayerVideoListImpl compares it with the
        // starting episode index.
        episode.index = index;
        episode.title = bundle.getString(EpisodeParam.EPISODE_TITLE);
        for (Bundle page : pageBundles) {
            // Every page becomes a part in input order, even one without an address.
            episode.parts.add(createPart(page));
        }
        return episode;
    }

    private Episode.Part createPart(Bundle page) {
        Episode.Part part = new Episode.Part();
        part.title = page.getString(EpisodeParam.PAGE_TITLE);
        part.url = page.getString(EpisodeParam.URL);
        part.gcid = page.getString(EpisodeParam.GCID);
        part.cid = page.getString(EpisodeParam.CID);
        part.fileSize = readLong(page, EpisodeParam.FILE_SIZE);
        part.duration = readLong(page, EpisodeParam.DURATION);
        // A page without a stream type is taken as a network stream.
        part.streamType = page.getInt(EpisodeParam.STREAM_TYPE, EpisodeParamConstant.STREAM_NETWORK);
        part.movieId = page.getString(EpisodeParam.MOVIE_ID);
        part.subMovieId = page.getString(EpisodeParam.SUB_MOVIE_ID);
        part.source = page.getString(EpisodeParam.SOURCE);
        part.poster = page.getString(EpisodeParam.POSTER);
        part.btUrl = page.getString(EpisodeParam.BT_URL);
        // -1 when the page names no BT index.
        part.btIndex = page.getInt(EpisodeParam.BT_INDEX, -1);
        part.btFileName = page.getString(EpisodeParam.BT_FILE_NAME);
        ArrayList<Bundle> files = page.getParcelableArrayList(EpisodeParam.FILES);
        // FILES is optional; without it no local file is added to the part.
        if (files != null) {
            for (Bundle file : files) {
                Episode.LocalFile localFile = new Episode.LocalFile();
                localFile.path = file.getString(EpisodeParam.FILE_PATH);
                // Files without a resolution get RESOLUTION_DEFAULT (-1).
                localFile.resolutionType = file.getInt(EpisodeParam.RESOLUTION_TYPE, EpisodeParamConstant.RESOLUTION_DEFAULT);
                part.files.add(localFile);
            }
        }
        return part;
    }

    /** Sizes come as a long or, from old search results, as a decimal string. */
    private static long readLong(Bundle bundle, String key) {
        // Bundle.get returns the boxed value of whatever type was put. Any Number, such as an
        // Integer 1024, gives 1024, and the string "2048" gives 2048. A string such as "12MB", a
        // missing key or any other type gives 0.
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong((String) value);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

}
