package com.cyvolio.video.business.browser.sniff;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.video.business.favorite.manager.FavoriteManager;
import com.cyvolio.video.business.mine.record.po.ResultPo;

/**
 * What can be done with a sniffed video besides playing it: adding it to the favourites (as a
 * link record with its size).
 */
public class SnifferManager {

    private static SnifferManager instance;
    private final Handler main = new Handler(Looper.getMainLooper());

    private SnifferManager(Context context) {
    }

    public static synchronized SnifferManager getInstance(Context context) {
        if (instance == null) {
            instance = new SnifferManager(context);
        }
        return instance;
    }

    /** Told once the favourites service answered: code 0 added; message is for the user. */
    public interface AddFavoriteListener {
        void onFavoriteAdded(int code, String message);
    }

    /** Adds the video to the favourites; the listener hears the outcome. */
    public void addFavorite(final SnifferVideoPo video, final AddFavoriteListener listener) {
        final FavoriteManager favorites = FavoriteManager.getInstance();
        FavoriteManager.FavoriteListener once = new FavoriteManager.FavoriteListener() {
            @Override
            public void onAddResult(ResultPo r) {
                // Taken off after the manager has told all its listeners.
                final FavoriteManager.FavoriteListener self = this;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        favorites.removeListener(self);
                    }
                });
                video.isFavorited = r.code == 0;
                listener.onFavoriteAdded(r.code, r.code == 0 ? "收藏成功" : (r.info != null ? r.info : "收藏失败"));
            }

            @Override
            public void onDeleteResult(ResultPo r) {
            }

            @Override
            public void onClearResult(ResultPo r) {
            }

            @Override
            public void onPageResult(ResultPo r) {
            }
        };
        favorites.addListener(once);
        if (!favorites.addUrlFavoriteWithSize(video.name, video.path, null, null, Math.max(video.size, 0))) {
            favorites.removeListener(once);
            listener.onFavoriteAdded(1, "正在处理其他收藏，请稍后再试");
        }
    }
}
