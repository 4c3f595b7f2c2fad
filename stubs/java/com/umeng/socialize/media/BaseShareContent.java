/*
 * Stand-in for the Umeng social share SDK (another program's service, not served): it keeps what
 * the app sets up to share and answers as the app's callers expect. Nothing is sent anywhere.
 */
package com.umeng.socialize.media;

/** Title, text and picture of a share to one platform. */
public abstract class BaseShareContent extends UMediaObject {
    private final UMImage image;
    private String title;
    private String shareContent;

    protected BaseShareContent(UMImage image) {
        this.image = image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setShareContent(String content) {
        this.shareContent = content;
    }

    public String getShareContent() {
        return shareContent;
    }

    public UMImage getShareImage() {
        return image;
    }
}
