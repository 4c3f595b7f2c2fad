/*
 * TextView that shows baseText followed by one to three dots, redrawn in a loop by a DotHandler.
 * startDots makes it visible and starts the loop. stopDots cancels pending updates and hides the
 * view.
 */
package com.cyvolio.cloud.commonview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class AnimationDot extends TextView{
	 
	private Handler handler;
	String baseText = ""; // 不带动画的文本
 
	int dotCount;//当前的点的个数

    public AnimationDot( Context context,
                         AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initHandler();
    }
    
    public AnimationDot( Context context,
            AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}
    private void initHandler() {
    	dotCount = 0;
    	if(handler == null){
    		handler = new DotHandler(this);
    	}
	}
	public final void startDots(){
		setVisibility(View.VISIBLE);
    	// Clearing queued updates first keeps repeated starts from running two loops at once.
    	handler.removeMessages(DotHandler.DO_UPDATE);
    	handler.sendEmptyMessage(DotHandler.DO_UPDATE);
    }
    
    public final void stopDots(){
    	if(handler != null)
    		handler.removeMessages(DotHandler.DO_UPDATE);
    	setVisibility(View.GONE);
    }
 
 
}
