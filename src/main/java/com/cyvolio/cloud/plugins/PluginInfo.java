/*
 * Serializable holder for a titled list of plugin items and their kind, read through getters only;
 * the kind starts as movie.
 */
package com.cyvolio.cloud.plugins;

import java.io.Serializable;
import java.util.ArrayList;

public final class PluginInfo implements Serializable {
    private ArrayList<PluginItem> items;
    private PluginKind type = PluginKind.movie;

    private String title;

    public final String getTitle() {
        return title;
    }

    /**
     * Returns the stored list itself, so changes made by a caller change this object's list.
     */
    public final ArrayList<PluginItem> getItems() {
        return items;
    }

    public final PluginKind getType() {
        return type;
    }
}
