/*
 * Stops this ScrollView from claiming touches once a gesture turns mostly sideways. It intercepts
 * only when ScrollView itself would and the gesture detector also reports a vertical scroll; the
 * flag latches false for the rest of the gesture until ACTION_UP resets it.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 处理ScrollView中的横向拖动手势
 */
public class ScrollViewExtend extends ScrollView {

    private boolean verticalScroll = true; // 上下滚动

    private GestureDetector gestureDetector = new GestureDetector(
            new ScrollGestureListener());

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            verticalScroll = true;
        }
        // Because of &&, the detector sees an event only when the ScrollView already wants to
        // intercept it.
        return super.onInterceptTouchEvent(ev)
                && gestureDetector.onTouchEvent(ev);
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                float distanceX, float distanceY) {
            // 纵向滑动距离不小于横向时仍视为上下滚动
            if (verticalScroll) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    verticalScroll = true;
                } else {
                    verticalScroll = false;
                }
            }
            // For a move event, this value is what the detector returns.
            return verticalScroll;
        }
    }
}
