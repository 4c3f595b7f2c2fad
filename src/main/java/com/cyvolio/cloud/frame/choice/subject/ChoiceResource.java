/*
 * Plain holder for one resource inside a subject, with its name, detail link and image link,
 * filled by ChoiceJsonParser from each res entry.
 */
package com.cyvolio.cloud.frame.choice.subject;

public final class ChoiceResource {

    public String name;
    public String detailUrl;
    public String imageUrl;

    public ChoiceResource(String name, String detailUrl, String imageUrl) {
        this.name = name;
        this.detailUrl = detailUrl;
        this.imageUrl = imageUrl;
    }
}
