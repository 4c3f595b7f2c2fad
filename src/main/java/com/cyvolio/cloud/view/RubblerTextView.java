package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The XlShare scratch card's area: the video generation's rubbing view, with the card screen's
 * calls: the cover is laid with {@link #showCover()} once the text is set, the listener hears only
 * the end of the rubbing, and {@link #release()} lets go of it.
 */
public class RubblerTextView extends com.cyvolio.video.business.mine.luckbox.RubblerTextView {

	public interface OnRubblerFinishListener {
		void onFinish();
	}

	public RubblerTextView(Context context) {
		super(context);
	}

	public RubblerTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRubblerFinishListener(final OnRubblerFinishListener listener) {
		super.setOnRubblerFinishListener(listener == null ? null : new OnRubblerListener() {
			@Override
			public void onScratchStart() {
			}

			@Override
			public void onScratchBegin() {
			}

			@Override
			public void onRubblerFinish() {
				listener.onFinish();
			}
		});
	}

	/** Lays the cover over the card's text. */
	public void showCover() {
		initRubbler();
	}

	/** Whether the cover is still whole (nothing rubbed off yet). */
	public boolean isNotScratched() {
		return !hasRubbed();
	}

	public void release() {
		super.setOnRubblerFinishListener((OnRubblerListener) null);
	}
}
