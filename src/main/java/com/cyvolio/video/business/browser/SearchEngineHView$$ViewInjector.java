/*
 * Assigns SearchEngineHView's icon and title fields from the iv_icon and tv_title views found in
 * source, and reset nulls both fields. findRequiredView fails when either view is absent.
 */
package com.cyvolio.video.business.browser;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class SearchEngineHView$$ViewInjector {
    public static void inject(final ButterKnife.Finder finder, final SearchEngineHView target, Object source) {
        target.mIconView = (ImageView) finder.findRequiredView(source, R.id.iv_icon, "field 'mIconView'");
        target.mTitleView = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
    }

    public static void reset(SearchEngineHView target) {
        target.mIconView = null;
        target.mTitleView = null;
    }
}
