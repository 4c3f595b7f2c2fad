/*
 * Adds getRealCount to PagerAdapter, so an adapter can report a page count larger than its true
 * number of items.
 */
package com.cyvolio.video.business.home.adpater;

import android.support.v4.view.PagerAdapter;

/**
 * 实现自定义长度的PagerAdapter
 */
public abstract class CusomPagerAdapter extends PagerAdapter {

    public abstract int getRealCount();
}
