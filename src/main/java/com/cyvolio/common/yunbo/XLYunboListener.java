package com.cyvolio.common.yunbo;

/**
 * Replies of {@link XLYunboUtil}, on the main thread. result 0 is success; userData is the tag
 * the request was made with. Each method returns whether the reply was handled; the defaults
 * handle nothing.
 */
public class XLYunboListener {

    public boolean OnObtainVideoList(int result, String taskId, int date, XLYB_VODINFO[] vodlist,
            int totleCount, Object userData) {
        return false;
    }

    public boolean OnDeleteVideo(int result, String taskId, int date, Object userData) {
        return false;
    }

    public boolean OnObtainBtSubfileList(int result, String btUrl, int startIndex, String fileUrl,
            XLYB_BTSUBFILE[] files, int fileCount, Object userData) {
        return false;
    }
}
