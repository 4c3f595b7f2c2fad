/*
 * An ImageView that animates on touch: a press in the middle third of the view shrinks the image
 * and a release restores it, while a press elsewhere tilts it about the edge opposite the touch
 * and a release tilts it back. onTouchEvent only records where the press landed and posts code 1
 * for press and 6 for release to one of two handlers. Those handlers drive the frames by
 * re-posting to themselves and write each frame through setImageMatrix. They share the idle and
 * cancelled flags with the view, and the listener hears when a release animation completes unless
 * the last move left the view.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class AnimationImageView extends ImageView {

	/**
	 * Content size without padding; every touch zone and pivot is computed from these.
	 */
	private int viewWidth;
	private int viewHeight;
	private boolean touchEnabled = true;
	/**
	 * Largest tilt in degrees reached by the edge animation, since its progress value goes
	 * straight into the Camera rotation.
	 */
	private int animationSteps = 10;

	public int getAnimationSteps() {
		return animationSteps;
	}
	
	private boolean initPending = true;

	public AnimationImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Size is read on the first draw because width and height are still zero before layout; it
		// is read only once, so later size changes are not picked up.
		if (initPending) {
			initPending = false;
			initSize();
		}
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	}

	/**
	 * Requires the drawable to be a non-null BitmapDrawable, otherwise the cast or call throws.
	 */
	public void initSize() {
		viewWidth = this.getWidth() - getPaddingLeft() - getPaddingRight();
		viewHeight = this.getHeight() - getPaddingTop() - getPaddingBottom();
		((BitmapDrawable) getDrawable()).setAntiAlias(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is reported as handled, so the view keeps receiving the rest of the gesture
		// even when touch is disabled.
		boolean handled = true;
		super.onTouchEvent(event);
		
		if (touchEnabled) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				float x = event.getX();
				float y = event.getY();
				// Offsets point from the touch to the center, so a positive offsetX means the
				// press was left of center; their signs later pick the tilt direction and pivot.
				offsetX = (viewWidth / 2 - x);
				offsetY = (viewHeight / 2 - y);
				horizontalDrag = Math.abs(offsetX) > Math.abs(offsetY);
				// Middle third on both axes: on a 300 by 300 view a press at (120, 200) is
				// central, while one at (90, 150) goes to the edge handler as a horizontal drag.
				centerTouch = x > viewWidth / 3 && x < viewWidth * 2 / 3 && y > viewHeight / 3
						&& y < viewHeight * 2 / 3;
				// Cleared on each press; only the position of the last move decides whether the
				// listener fires at release.
				cancelled = false;
				if (centerTouch) {
					centerHandler.sendEmptyMessage(1);
				} else {
					edgeHandler.sendEmptyMessage(1);
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				if (centerTouch) {
					centerHandler.sendEmptyMessage(6);
				} else {
					edgeHandler.sendEmptyMessage(6);
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();
				float y = event.getY();
				// Leaving the content area cancels the callback, and moving back inside restores
				// it.
				if (x > viewWidth || y > viewHeight || x < 0 || y < 0) {
					cancelled = true;
				} else {
					cancelled = false;
				}
				break;
			}
			}
			handled = true;
		}

		return handled;
	}
	
	// Tilts the image toward the touched edge and back again on release.
	private Handler edgeHandler = new Handler() {
		
		private Matrix matrix = new Matrix();
		
		// Current tilt in degrees, raised and lowered in steps of two.
		private float progress = 0.0f;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// applyFlip overwrites this copy through camera.getMatrix, so each tilt frame is
			// absolute rather than added onto the previous one.
			matrix.set(AnimationImageView.this.getImageMatrix());
			switch (msg.what) {
			case 1: {
				progress = 0;
				applyFlip(matrix, horizontalDrag ? progress : 0, horizontalDrag ? 0 : progress);
				this.sendEmptyMessage(2);
				break;
			}
			case 2: {
				applyFlip(matrix, horizontalDrag ? progress : 0, horizontalDrag ? 0 : progress);
				// With 10 steps the frames run 0, 0, 2, 4, 6, 8, 10 and stop at 10, which is not
				// below the limit.
				if (progress < AnimationImageView.this.getAnimationSteps()) {
					this.sendEmptyMessage(2);
				} else {
					idle = true;
				}
				progress += 1.0f;
				progress += 1.0f;
				break;
			}
			case 3: {
				applyFlip(matrix, horizontalDrag ? progress : 0, horizontalDrag ? 0 : progress);
				// Release starts from the full tilt set in case 6 and runs 10, 10, 8 and so on
				// down to 0, finishing on the frame at zero.
				if (progress > 0) {
					this.sendEmptyMessage(3);
				} else {
					idle = true;
					if (!cancelled) {
						if (listener != null) {
							listener.onAnimationEnd();
						}
					}
				}
				progress -= 1.0f;
				progress -= 1.0f;
				break;
			}
			case 6: {
				progress = AnimationImageView.this.getAnimationSteps();
				applyFlip(matrix, horizontalDrag ? progress : 0, horizontalDrag ? 0 : progress);
				this.sendEmptyMessage(3);
				break;
			}
			}
		}
	};
	
	// Shrinks the image while the center is pressed and restores it on release.
	private Handler centerHandler = new Handler() {
		
		private Matrix matrix = new Matrix();
		
		// Per-frame multiplier; each phase applies it six times on top of the current image
		// matrix, so a press ends at 0.95 to the power 1.5, about 0.926, and the release
		// multiplies back by the inverse.
		private float scaleFactor;
		
		int step = 0;
		
		// True between the shrink and the restore, telling case 2 which phase just ended.
		private boolean pressed = false;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			matrix.set(AnimationImageView.this.getImageMatrix());
			switch (msg.what) {
			case 1: {
				// A press arriving while a center animation is still running is ignored.
				if (idle) {
					idle = false;
					pressed = true;
					step = 0;
					scaleFactor = (float) Math.sqrt(Math.sqrt(scale));
					applyScale(matrix, scaleFactor);
					this.sendEmptyMessage(2);
				}
				break;
			}
			case 2: {
				applyScale(matrix, scaleFactor);
				// Case 1 applies the factor once and this case applies it for steps 0 through 4,
				// six frames in all.
				if (step < 4) {
					this.sendEmptyMessage(2);
				} else {
					idle = true;
					// Runs at the end of both the shrink and the restore; the listener fires only
					// after the restore.
					if (!cancelled && !pressed) {
						if (listener != null) {
							listener.onAnimationEnd();
						}
					}
				}
				step++;
				break;
			}
			case 6: {
				// A release during the shrink re-posts itself until the shrink ends, so the
				// restore starts from the fully shrunk state; if the press was ignored, pressed is
				// false and the release does nothing.
				if (!idle) {
					this.sendEmptyMessage(6);
				} else if (pressed) {
					idle = false;
					pressed = false;
					step = 0;
					scaleFactor = (float) Math.sqrt(Math.sqrt(1.f / scale));
					applyScale(matrix, scaleFactor);
					this.sendEmptyMessage(2);
				}
				break;
			}
			}
		}
	};
	
	private boolean cancelled = false;
	private boolean centerTouch = false;
	private float scale = 0.95f;
	private Camera camera = new Camera();
	boolean horizontalDrag = false;
	float offsetX = 0;
	float offsetY = 0;
	AnimationEndListener listener = null;
	/**
	 * Shared by both handlers: centerHandler clears and sets it around its phases, while
	 * edgeHandler only sets it when a tilt phase ends.
	 */
	private boolean idle = true;
	
	/**
	 * Camera rotates about the origin, so the matrix is shifted to put the pivot on the edge
	 * opposite the touch and shifted back: a press left of center pivots on the right edge, above
	 * center on the bottom edge, right of center on the left edge, below center on the top edge.
	 */
	private synchronized void applyFlip(Matrix m, float angleY, float angleX) {
		int width = (int) (viewWidth * 0.5f);
		int height = (int) (viewHeight * 0.5f);
		camera.save();
		camera.rotateX(offsetY > 0 ? angleX : -angleX);
		camera.rotateY(offsetX < 0 ? angleY : -angleY);
		camera.getMatrix(m);
		camera.restore();
		if (offsetX > 0 && angleY != 0) {
			m.preTranslate(-viewWidth, -height);
			m.postTranslate(viewWidth, height);
		} else if (offsetY > 0 && angleX != 0) {
			m.preTranslate(-width, -viewHeight);
			m.postTranslate(width, viewHeight);
		} else if (offsetX < 0 && angleY != 0) {
			m.preTranslate(0, -height);
			m.postTranslate(0, height);
		} else if (offsetY < 0 && angleX != 0) {
			m.preTranslate(-width, 0);
			m.postTranslate(width, 0);
		}
		AnimationImageView.this.setImageMatrix(m);
	}
	
	private synchronized void applyScale(Matrix matrix, float scaleFactor) {
		matrix.postScale(scaleFactor, scaleFactor, (int) (viewWidth * 0.5f),
				(int) (viewHeight * 0.5f));
		AnimationImageView.this.setImageMatrix(matrix);
	}
	
	public interface AnimationEndListener {
		public void onAnimationEnd();
	}

}
