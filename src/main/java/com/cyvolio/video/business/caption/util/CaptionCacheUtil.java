package com.cyvolio.video.business.caption.util;

import com.cyvolio.common.encrypt.MD5;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.support.util.FileUtil;

import java.io.File;

/** Where downloaded subtitle files are kept: one file per subtitle name. */
public final class CaptionCacheUtil {

    private CaptionCacheUtil() {
    }

    /** The folder, ending with "/". */
    public static String getCacheFolder() {
        File dir = new File(FileUtil.getStorageDir(VideoApplication.appContext), "captions");
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The file name (without its type) that a subtitle of this name is kept under. */
    public static String getCacheName(String sname) {
        return MD5.encrypt(String.valueOf(sname));
    }
}
