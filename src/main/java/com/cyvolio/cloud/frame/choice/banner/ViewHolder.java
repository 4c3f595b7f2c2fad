/*
 * Caches a banner page's ImageView in the view tag so that recycled pages skip the lookup.
 */
package com.cyvolio.cloud.frame.choice.banner;

import android.widget.ImageView;

final class ViewHolder {
    ImageView image;
}
