package com.cyvolio.video.business.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.video.business.player.constant.VideoModule;
import com.cyvolio.video.business.player.data.PlayerEpisodeFactory;

/**
 * Opens the full-screen player on a movie built as {@link PlayerEpisodeFactory} reads it. data is
 * the movie (its episodes and pages), extra where the play comes from and where it resumes.
 *
 * @see PlayerLauncherHelper
 */
public class PlayerLauncher {

    private static PlayerLauncher instance;

    public static synchronized PlayerLauncher getInstance() {
        if (instance == null) {
            instance = new PlayerLauncher();
        }
        return instance;
    }

    /** Starts the player; false (and nothing started) when data holds no playable episode. */
    public boolean launch(Context context, VideoModule module, Bundle data, Bundle extra) {
        if (context == null || module == null || PlayerEpisodeFactory.getInstance().createEpisodeList(data) == null) {
            return false;
        }
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(PlayerActivity.EXTRA_MODULE, module.name());
        intent.putExtra(PlayerActivity.EXTRA_DATA, data);
        intent.putExtra(PlayerActivity.EXTRA_EXTRA, extra != null ? extra : new Bundle());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
