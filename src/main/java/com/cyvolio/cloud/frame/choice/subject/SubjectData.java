package com.cyvolio.cloud.frame.choice.subject;

import java.util.List;

/** A subject of the choice page: its title, poster, the subject's page and a few of its resources. */
public final class SubjectData {
    public final String title;
    public final String imageUrl;
    public final String linkUrl;
    public final List<ChoiceResource> resources;

    public SubjectData(String title, String imageUrl, String linkUrl, List<ChoiceResource> resources) {
        this.title = title;
        this.imageUrl = imageUrl;
        this.linkUrl = linkUrl;
        this.resources = resources;
    }
}
