/*
 * Drives SlideText's rotation from its message queue. Each WHAT_REOCCUR message picks the next
 * text. With two or more texts it queues the next message four seconds later, so one message per
 * cycle keeps the rotation going. With fewer texts it resets the view and stops.
 */
package com.cyvolio.cloud.frame.thunder;

import android.os.Handler;
import android.os.Message;

final class SlideHandler extends Handler {
    final SlideText owner;

    SlideHandler(SlideText slideText) {
        this.owner = slideText;
    }

    // Rotates through the texts every 4 seconds; a single text is shown without rotating
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case SlideText.WHAT_REOCCUR:
                // Reads the list while holding its monitor; the inner block locks the same list
                // again, which Java allows because monitors are reentrant.
                synchronized (this.owner.texts) {
                    if (this.owner.texts.size() <= 0) {
                        // No texts: the view is reset and nothing is queued, so rotation stops.
                        this.owner.resetState();
                    } else if (this.owner.texts.size() < 2) {
                        this.owner.resetState();

                        String text;
                        synchronized (this.owner.texts) {
                        	// Joins up to three texts, each followed by two spaces; in this branch
                        	// the list holds exactly one text, so the result is that text plus two
                        	// spaces.
                        	int k = 0;
                        	int j = 0;
                        	int i = 0;
                        	
                        	text = "";

                        	while (true) {
                        		if (i < this.owner.texts.size() && k < 3)
                        		{
                        			text += this.owner.texts.get(i) + "  ";
                        			j = k + 1;
                        			i = i+1;
                        		}else
                        			break;
                        		
                        		k = j;
                        	}
                        }
                        // setCurrentText changes the text without playing the switch animations,
                        // and no next step is queued.
                        this.owner.setCurrentText(text);
                    } else {
                        // A set restart flag starts again from the first text and then clears
                        // itself.
                        if (this.owner.restart) {
                            this.owner.currentIndex = 0;
                            this.owner.restart = false;
                        } else {
                            int next = 0;
                            // Moves on by one and wraps after the last text: with three texts,
                            // index 2 goes to 0.
                            if (this.owner.currentIndex < -1 + this.owner.texts
                                    .size()) {
                                next = (1 + this.owner.currentIndex);
                            }
                            this.owner.currentIndex = next;
                        }
                        // setText plays the switcher's in and out animations when they are set.
                        this.owner
                                .setText(this.owner.texts.get(this.owner.currentIndex));

                        // Removing first keeps at most one pending message, so two rotation cycles
                        // never run at once.
                        this.owner.handler
                                .removeMessages(SlideText.WHAT_REOCCUR);
                        this.owner.handler.sendEmptyMessageDelayed(
                                SlideText.WHAT_REOCCUR, 4000L);
                    }
                }
                break;
            default:
                break;
        }
    }
}
