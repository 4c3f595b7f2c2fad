package com.cyvolio.cloud.model.protocol.funplay;

import java.io.Serializable;

/** A tab of the climax clips page: its id, title and the address of its first page. */
public final class ClimaxTab implements Serializable {
    private static final long serialVersionUID = 1L;

    public final String id;
    public final String title;
    public final String url;

    public ClimaxTab(String id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }
}
