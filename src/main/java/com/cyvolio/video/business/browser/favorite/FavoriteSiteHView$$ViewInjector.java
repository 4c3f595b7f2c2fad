/*
 * Assigns FavoriteSiteHView's title, icon and delete-button fields from the tv_title, iv_icon and
 * ib_del_handle views found in source, failing if one is absent; reset nulls all three.
 */
package com.cyvolio.video.business.browser.favorite;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class FavoriteSiteHView$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final FavoriteSiteHView target, Object source) {
        target.mTitleView = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
        target.mIconView = (ImageView) finder.findRequiredView(source, R.id.iv_icon, "field 'mIconView'");
        target.mDelView = (ImageView) finder.findRequiredView(source, R.id.ib_del_handle, "field 'mDelView'");
    }

    public static void reset(FavoriteSiteHView target) {
        target.mTitleView = null;
        target.mIconView = null;
        target.mDelView = null;
    }
}
