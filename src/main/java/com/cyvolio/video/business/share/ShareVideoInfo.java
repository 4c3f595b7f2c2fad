/*
 * Plain holder of one shared video's fields, filled through setters and read through getters.
 * Nothing is checked, so each string may stay null and the id 0 until set.
 */
package com.cyvolio.video.business.share;

/**
 * The video being shared: its id and title, and the poster, text and address the share carries.
 */
public class ShareVideoInfo {

    private int id;
    private String title;
    /**
     * Holds the poster as an address string, not as loaded image data.
     */
    private String image;
    private String description;
    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
