package com.cyvolio.cloud.frame.relax.gif;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.net.http.HttpRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches an animated GIF into the cache folder (once per address) so a web view can play it from
 * the file. The listener hears from a background thread.
 */
public final class GifPlaybackManager {
    /** Told when the GIF of an address is in its file, or could not be had. */
    public interface PlaybackListener {
        void onReady(String url, File file);

        void onFailed(String url);
    }

    private static final GifPlaybackManager INSTANCE = new GifPlaybackManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    private GifPlaybackManager() {
    }

    public static GifPlaybackManager getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final PlaybackListener listener) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                if (file.length() > 0 || fetch(url, file)) {
                    listener.onReady(url, file);
                } else {
                    listener.onFailed(url);
                }
            }
        });
    }

    private static File cacheFile(String url) {
        File dir = new File(BrothersApplication.getInstance().getCacheDir(), "relax_gif");
        dir.mkdirs();
        return new File(dir, Integer.toHexString(url.hashCode()) + ".gif");
    }

    private static boolean fetch(String url, File file) {
        File part = new File(file.getPath() + ".part");
        try {
            byte[] data = HttpRequest.getBytes(url, 15000);
            try (OutputStream out = new FileOutputStream(part)) {
                out.write(data);
            }
            return part.length() > 0 && part.renameTo(file);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}
