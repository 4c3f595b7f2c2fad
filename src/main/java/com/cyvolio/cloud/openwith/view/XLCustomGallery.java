/*
 * A Gallery whose fling is turned into a single D-pad step left or right, guarded by flags its
 * owner sets. atFirst blocks a backward fling; atLast, or hasNext being false, blocks a forward
 * one. The screen size is only stored here for the owner to read back.
 */
package com.cyvolio.cloud.openwith.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * The photo browser's pager: one picture per screen. A fling moves one picture at a time and
 * none past the first or the last.
 */
@SuppressWarnings("deprecation")
public class XLCustomGallery extends Gallery {
	private int screenWidth;
	private int screenHeight;
	/**
	 * By default a forward fling is allowed and a backward one is blocked, until the owner sets
	 * otherwise.
	 */
	private boolean hasNext = true;
	private boolean atFirst = true;
	private boolean atLast;

	public XLCustomGallery(Context context) {
		super(context);
	}

	public XLCustomGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XLCustomGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}

	public void setAtFirst(boolean atFirst) {
		this.atFirst = atFirst;
	}

	public void setAtLast(boolean atLast) {
		this.atLast = atLast;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX is a rightward swipe, which goes back one picture. Zero counts as
		// forward.
		if (velocityX > 0) {
			if (atFirst) {
				// super.onFling is never called, so returning false leaves the gallery where it
				// is.
				return false;
			}
			onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_LEFT, null);
		} else {
			if (atLast || !hasNext) {
				return false;
			}
			onKeyDown(android.view.KeyEvent.KEYCODE_DPAD_RIGHT, null);
		}
		return true;
	}
}
