/*
 * Marker interface: a page indicator is any ViewPager page-change listener, with nothing added.
 */
package com.cyvolio.video.business.home.view;

import android.support.v4.view.ViewPager;

public interface CustomPageIndicator extends ViewPager.OnPageChangeListener {

}
