package com.cyvolio.video.business.download.remote.util;

import android.os.Environment;

import java.io.File;

/**
 * Fixed places of the remote download part.
 */
public class RemoteConstant {

    /**
     * The box info (JSON) the TV-side app leaves on the shared storage for the phone to bind to,
     * read at first start.
     */
    public static final String REMOTE_INFO_FILE_PATH = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "video" + File.separator + "remote_info.json";
}
