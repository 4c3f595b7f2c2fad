package com.cyvolio.cloud.model.protocol.scan;

/**
 * What the scan service knows of a scanned code: type 1 a page or resource it knows (title, url),
 * 2 a code it does not know (content is the text), 3 a short link whose target is in content.
 */
public final class ScanResultInfo {
    public int type;
    public String url;
    public String title;
    public String content;
}
