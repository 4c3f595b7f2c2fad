/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.controller;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.List;

/** One share: the text and media set up for it, and the platforms offered. */
public class UMSocialService {
    private final String descriptor;
    private final RequestType type;
    private final SocializeConfig config = new SocializeConfig();
    private final List<UMediaObject> media = new ArrayList<UMediaObject>();
    private String shareContent;
    private boolean opened;

    UMSocialService(String descriptor, RequestType type) {
        this.descriptor = descriptor;
        this.type = type;
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void setShareContent(String content) {
        shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    /** Adds media; a platform-specific content (WeChat, circle) replaces one of its own kind. */
    public void setShareMedia(UMediaObject object) {
        for (int i = 0; i < media.size(); i++) {
            if (media.get(i).getClass() == object.getClass()) {
                media.set(i, object);
                return;
            }
        }
        media.add(object);
    }

    public List<UMediaObject> getShareMedia() {
        return new ArrayList<UMediaObject>(media);
    }

    public String getDescriptor() {
        return descriptor;
    }

    public RequestType getRequestType() {
        return type;
    }

    /** Opens the share panel; the stand-in records the share instead of showing one. */
    public void openShare(Activity activity, boolean forceLogin) {
        opened = true;
        UMServiceFactory.opened(this);
    }

    public boolean isOpened() {
        return opened;
    }
}
