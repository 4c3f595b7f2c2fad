package com.cyvolio.video.business.coordination.bean;

/**
 * A TV's answer to a play request: whether it plays, and what.
 */
public class CoordinatePlayBackData extends BaseBackData {
    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
