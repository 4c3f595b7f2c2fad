package com.cyvolio.cloud.frame.entertainment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ExGridView extends GridView {

	private float lastX;
	private float lastY;
	
	private float totalDeltaX;
	private float totalDeltaY;
	
	/**
	 * Math.tan takes radians, so this ratio is about 0.14. With 100 px of vertical travel, more
	 * than about 14 px of horizontal travel stops interception, so the grid gives up a gesture as
	 * soon as it turns slightly sideways.
	 */
	private double slopeTangent = Math.tan(0.13955555555555557);
	
	public ExGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	    switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN: {
	            lastX = ev.getX();
	            lastY = ev.getY();
	            totalDeltaX = 0;
	            totalDeltaY = 0;
	            break;
	        }
	        case MotionEvent.ACTION_MOVE: {
	        	float currX = ev.getX();
	        	float currY = ev.getY();
	        	// Absolute steps are summed from ACTION_DOWN onward, so back-and-forth motion adds
	        	// up rather than cancelling out.
	        	totalDeltaX += Math.abs(currX - lastX);
	        	totalDeltaY += Math.abs(currY - lastY);
	        	lastX = currX;
	        	lastY = currY;
	            if (totalDeltaX > totalDeltaY * slopeTangent)// 判断用户是否想要拖动.
	                return false;// 拖动则不处理滑动
	            break;
	        }
	    }
        return super.onInterceptTouchEvent(ev);
    }

}
