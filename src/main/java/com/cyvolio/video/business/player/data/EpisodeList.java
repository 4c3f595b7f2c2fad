package com.cyvolio.video.business.player.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie as the player gets it: its title and type, its episodes, and which episode and page to
 * start with.
 */
public class EpisodeList {
    public String movieTitle;
    /** The detail page's movie type (see detail.data.MovieType), or null. */
    public String movieType;
    public String episodeDate;
    public int episodeIndex;
    public int pageIndex;
    public List<Episode> episodes = new ArrayList<Episode>();

    public int size() {
        return episodes.size();
    }

    public Episode get(int index) {
        return index >= 0 && index < episodes.size() ? episodes.get(index) : null;
    }
}
