/*
 * Holds a ViewPager of home_poster_height and sizes itself as a list row. setAdapter places the
 * pager in the middle of the endless pages and starts the timer. resume posts the turn Runnable
 * after TURN_DELAY, and the Runnable reposts itself only while resumed is set, so pause both
 * clears the flag and removes any pending post to end the loop.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.cyvolio.video.business.home.adpater.CusomPagerAdapter;

import com.cyvolio.cloud.R;

/**
 * The home list's head: the recommended posters in a pager that turns to the next poster every few
 * seconds while the page is shown (resume/pause).
 */
public class HomePosterView extends FrameLayout {

    /**
     * Milliseconds between turns (5 s).
     */
    private static final long TURN_DELAY = 5000;

    private final ViewPager pager;
    /**
     * Shared by turn, resume and pause. A run that finds it false neither turns nor reposts.
     */
    private boolean resumed;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = pager.getAdapter();
            // One page or none is left as it is, but the timer keeps running while resumed.
            if (resumed && adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
            }
            if (resumed) {
                postDelayed(this, TURN_DELAY);
            }
        }
    };

    public HomePosterView(Context context) {
        super(context);
        pager = new ViewPager(context);
        pager.setId(R.id.home_poster_pager);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.home_poster_height)));
        // AbsListView params let the view sit in a list as its head.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
    }

    /** Shows the posters, starting in the middle of the endless pages at the first poster. */
    public void setAdapter(CusomPagerAdapter adapter) {
        pager.setAdapter(adapter);
        int real = adapter.getRealCount();
        // Example: middle is 1073741823, and with 5 real posters 1073741823 % 5 = 3, so the start
        // is 1073741820, a multiple of 5 and the first poster's page.
        if (real > 0 && adapter.getCount() == Integer.MAX_VALUE) {
            int middle = Integer.MAX_VALUE / 2;
            pager.setCurrentItem(middle - middle % real, false);
        }
        if (!resumed) {
            resume();
        }
    }

    public void resume() {
        resumed = true;
        // Removing first keeps repeated resume calls from stacking two loops.
        removeCallbacks(turn);
        postDelayed(turn, TURN_DELAY);
    }

    public void pause() {
        resumed = false;
        removeCallbacks(turn);
    }
}
