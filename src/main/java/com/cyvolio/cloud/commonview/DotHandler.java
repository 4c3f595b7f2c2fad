/*
 * Drives the AnimationDot text loop and holds the view only weakly, so a queued message does not
 * keep it alive. Once the view is collected, the loop ends without rescheduling.
 */
package com.cyvolio.cloud.commonview;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DotHandler extends Handler {
	
	public static final int DO_UPDATE = 506428;

	private WeakReference<AnimationDot> dotRef;
	
	public DotHandler(AnimationDot dot) {
		dotRef = new WeakReference<AnimationDot>(dot);
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		AnimationDot dot = dotRef.get();
		if (dot == null){
			return;
		}
		
		switch (msg.what) {
		case DO_UPDATE:
			String currentText = dot.baseText;
				// Counts cycle 1, 2, 3, 1: from 3 the increment gives 4, which wraps to 1. A
				// negative value becomes 3.
				dot.dotCount++;
			if (dot.dotCount > 3) {
				dot.dotCount = 1;
			}else if(dot.dotCount <=0){
				dot.dotCount = 3;
			}
			for(int i = 1;i<=dot.dotCount;i++){
				currentText+=".";
			}
			dot.setText(currentText);//更新当前的文字
			sendEmptyMessageDelayed(DO_UPDATE, 250);//250毫秒后再次更新
			break;
		default:
			break;
		}
	}
}
