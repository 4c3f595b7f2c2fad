package com.cyvolio.video.business.player;

import android.net.Uri;

import com.cyvolio.video.business.player.data.IPlayerVideoList;

/**
 * The player opened by another app on a video file (a VIEW intent): it plays the file the intent
 * names.
 */
public class PlayerExportActivity extends PlayerActivity {

    /** The file another app hands over: its name and full path. */
    public static class PlayerExportVideoInfoPo {
        public String name;
        public String path;
    }

    @Override
    protected IPlayerVideoList createPlaylist() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return null;
        }
        PlayerExportVideoInfoPo info = new PlayerExportVideoInfoPo();
        info.path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        info.name = uri.getLastPathSegment();
        return PlayerLauncherHelper.createPlayerVideoList(this, info);
    }
}
