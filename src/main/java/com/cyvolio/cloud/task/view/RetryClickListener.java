/*
 * Click handler for an AcceleratePanelView's action button: it calls the panel's
 * channelChecker.onAction with false when the button reads the retry label "重试" and with true for
 * any other text.
 */
package com.cyvolio.cloud.task.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {  
    
    final AcceleratePanelView resumeImageView;  
    
    RetryClickListener(AcceleratePanelView aaccelerateImageView) {  
        this.resumeImageView = aaccelerateImageView;  
    }  
  
    @Override  
    public final void onClick(View view) {  
        // Does nothing until the panel has a checker assigned.
        if (resumeImageView.channelChecker != null) {
        	String text = resumeImageView.actionButton.getText().toString();  
            if (text == null) {  
                resumeImageView.channelChecker.onAction(true);
            } else if (text.equals("重试")) { 
           	   resumeImageView.channelChecker.onAction(false);
            } else {  
            	resumeImageView.channelChecker.onAction(true);
            }  
  
        }  
    }  
  
}
