package com.cyvolio.video.business.browser.sniff;

/**
 * Results of a page sniff started with DownloadEngine.getDownloadUrlFormWebpage, given on the
 * engine's sniff thread. Each downloadable link found on the page comes to onSniffVideoFound;
 * onSniffFinished follows once the page has been read.
 */
public interface ISniffListener {

    /**
     * @param result 0 when the page was read, otherwise the engine's error code
     * @param complete true when the whole page was read
     * @param pageUrl the sniffed page
     */
    void onSniffFinished(int result, boolean complete, String pageUrl);

    /**
     * @param fileType the engine's file category of the link
     * @param urlType the link's scheme kind (0 http/https/ftp, 1 thunder, 2 ed2k, 3 magnet)
     * @param index the link's position among the links found
     * @param count the number of links found so far, this one included
     * @param size the size announced for the link, -1 when unknown
     * @param displayName the file name taken from the link
     * @param url the link
     */
    void onSniffVideoFound(int fileType, int urlType, int index, int count, long size, String displayName,
            String url);
}
