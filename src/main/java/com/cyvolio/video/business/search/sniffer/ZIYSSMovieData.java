/*
 * Gson target holding the main and extra movie lists that parseMovieJson walks.
 */
package com.cyvolio.video.business.search.sniffer;

import java.util.ArrayList;

public class ZIYSSMovieData {
    public ArrayList<ZIYSSMovie> movies;
    public ArrayList<ZIYSSMovie> extraMovies;
}
