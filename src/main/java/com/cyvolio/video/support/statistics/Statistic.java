package com.cyvolio.video.support.statistics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * The query of one statistics report: named values (put) and, for positional reports, the
 * report name followed by values numbered u1, u2, ... in the order added.
 */
public class Statistic {

    private final List<String[]> pairs = new ArrayList<String[]>();
    private int position;

    public Statistic() {
    }

    /** A positional report: its name goes first, as u. */
    public Statistic(String reportName) {
        put("u", reportName);
    }

    /** Adds the next positional value. */
    public Statistic add(Object value) {
        position++;
        return put("u" + position, String.valueOf(value));
    }

    public Statistic put(String key, String value) {
        pairs.add(new String[]{key, value == null ? "" : value});
        return this;
    }

    /** key=value pairs joined by '&', values URL-encoded. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String[] p : pairs) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(p[0]).append('=').append(Uri.encode(p[1]));
        }
        return sb.toString();
    }
}
