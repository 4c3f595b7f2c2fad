package com.cyvolio.video.business.caption.subtitleFile;

/**
 * How a caption is drawn, as the subtitle file names it.
 */
public class Style {

    public String id;
    public String font;
    public String color;
    public int fontSize;
    public boolean bold;
    public boolean italic;
    public boolean underline;

    public Style(String id) {
        this.id = id;
    }
}
