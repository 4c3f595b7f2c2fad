package com.cyvolio.video.business.player.data;

import java.util.ArrayList;
import java.util.List;

/**
 * One episode of a movie: its pages (parts), each played from an address, a kankan movie id, a BT
 * file or files on the phone.
 */
public class Episode {
    public int index;
    public String title;
    public List<Part> parts = new ArrayList<Part>();

    public Part getPart(int index) {
        return index >= 0 && index < parts.size() ? parts.get(index) : null;
    }

    public static class Part {
        public String title;
        public String url;
        public String gcid;
        public String cid;
        public long fileSize;
        public long duration;
        public int streamType;
        public String movieId;
        public String subMovieId;
        public String source;
        public String poster;
        public String btUrl;
        public int btIndex = -1;
        public String btFileName;
        public List<LocalFile> files = new ArrayList<LocalFile>();
    }

    /** A copy of the page on the phone, in one resolution. */
    public static class LocalFile {
        public String path;
        public int resolutionType;
    }
}
