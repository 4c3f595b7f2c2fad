package com.cyvolio.video.framework.cache;

import android.widget.ImageView;

import android.content.Context;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The video screens' image loader: Universal Image Loader, configured once for the application,
 * with memory and disk caches. The video screens hand it their context ({@link #init}) before
 * they show images.
 */
public final class ImgLoader {

    private static Context appContext;

    private ImgLoader() {
    }

    public static synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The loader, configured on first use. */
    public static synchronized ImageLoader getInstance() {
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                    .defaultDisplayImageOptions(getOptionsBuilder().build())
                    .build();
            loader.init(config);
        }
        return loader;
    }

    /** Options that cache in memory and on disk; callers add their placeholders. */
    public static DisplayImageOptions.Builder getOptionsBuilder() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
    }

    public static void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        getInstance().displayImage(uri, view, options);
    }
}
