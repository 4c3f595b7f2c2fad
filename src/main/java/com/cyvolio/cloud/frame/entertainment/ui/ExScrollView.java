package com.cyvolio.cloud.frame.entertainment.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ExScrollView extends ScrollView {

	private float lastX;
	private float lastY;
	
	private float totalDeltaX;
	private float totalDeltaY;
	
	public ExScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setOverScrollMode exists only from API level 9, so the call is guarded for older
		// devices.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			setOverScrollMode(OVER_SCROLL_NEVER);
		}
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
	            // Unlike ExGridView, the ratio here is 1. The scroll view stops intercepting only
	            // once total horizontal travel exceeds total vertical travel, which leaves mostly
	            // horizontal drags to the children.
	            if (totalDeltaX > totalDeltaY)// 判断用户是否想要拖动.
	                return false;// 拖动则不处理滑动
	            break;
	        }
	    }
        return super.onInterceptTouchEvent(ev);
    }

}
