/*
 * Draws a radar background bitmap centred in the view with a round button bitmap centred on top,
 * choosing the button image from public flags checked in the order normal, clicked, head.
 * loadHeadImage decodes a picture on a worker thread, stores it in headBitmap and posts message 1,
 * so showHead changes the flags and redraws on the handler's thread. onMeasure sets the centre
 * that onDraw and drawButton use, so it has to run before drawing.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;

public class RadarView extends View {
	private float centerX; // 控件宽的一半
	private float centerY; // 控件高的一半
	private int iconCenterY; // 按钮中点位置

	private int radarWidth; // 雷达圈图片宽
	private int radarHeight; // 雷达圈图片高
	private Bitmap radarBitmap;

	private Paint paint;
	private Matrix matrix = new Matrix();

	private Bitmap normalBitmap;
	private Bitmap clickedBitmap;
	public Bitmap headBitmap;

	private int buttonRadius = 0;
	public boolean normalState = true; // 普通状态
	public boolean clickedState = false; // 点击状态
	public boolean headState = false; // 头像状态

	private static int alpha = 225; // 透明度

	private static int circleOutColor = 0; // 最外面大圈颜色
	private static int circleMiddleColor = 0; // 中间大圈颜色
	private static int circleInColor = 0; // 中间圆圈颜色
	private boolean running = false;
	private Object lock = new Object();
	private static int overScreenDistance = 20; // 超出屏幕多少距离
	Logger logger=new Logger(RadarView.class);

	public RadarView(Context context) {
		super(context);
		initResources(context);
	}

	public RadarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public void loadHeadImage(final String path) {
		new Thread(new Runnable() {
			public void run() {
				Bitmap b = BitmapFactory.decodeFile(path);
				// A file that fails to decode is dropped without notice, and the button stays as
				// it was.
				if (b != null && normalBitmap != null) {
					// The picture is scaled and centre-cropped to a square as wide as the normal
					// button, so it fills the area drawButton offsets by buttonRadius;
					// OPTIONS_RECYCLE_INPUT lets this call recycle the decoded source.
					Bitmap bitmap = ThumbnailUtils.extractThumbnail(b,
							normalBitmap.getWidth(), normalBitmap.getWidth(),
							ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
					logger.log("myhead show centerx="+(getMeasuredWidth() / 2)+" centerY="+(getMeasuredHeight() / 2));
					if (bitmap != null) {
						headBitmap = RadarAnimationView.toCircularBitmap(bitmap);
						// Drawing must happen on the thread that owns the view, so the switch is
						// posted to the handler, which is bound to the looper of the thread that
						// built this view.
						handler.sendEmptyMessage(1);
					}
				}
			}
		}).start();
	}

	/**
	 * Message 0 only redraws, and message 1 switches the button to the head picture.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				invalidate();
				break;
			case 1:
				showHead();
				break;
			default:
				break;
			}
		}

	};

	private void initResources(Context context) {
		Resources resources = context.getResources();
		circleOutColor = resources.getColor(R.color.radar_circle_out);
		circleMiddleColor = resources.getColor(R.color.radar_circle_middle);
		circleInColor = resources.getColor(R.color.radar_circle_in);
		overScreenDistance = (int) resources
				.getDimension(R.dimen.radar_over_screen_distance);

		normalBitmap = BitmapFactory
				.decodeResource(resources, R.drawable.bg_radar_begin_normal);
		// Every button image is offset by half the normal bitmap's width, so the clicked and head
		// images are placed as if they had that same size.
		buttonRadius = normalBitmap.getWidth() / 2;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		clickedBitmap = BitmapFactory.decodeResource(resources,
				R.drawable.bg_radar_begin_clicked);

		radarBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_radar);
		radarWidth = radarBitmap.getWidth();
		radarHeight = radarBitmap.getHeight();

		this.setClickable(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// 画图片
		canvas.drawBitmap(radarBitmap, centerX - radarWidth / 2, centerY
				- radarHeight / 2, paint);

		drawButton(canvas);

		canvas.restore();
	}

	private void drawButton(Canvas canvas) {
		if (normalState) {
			// iconCenterY is taken from centerY the first time the normal button draws and is kept
			// after later remeasures; a centre of 0 leaves it unset until the next draw.
			if (iconCenterY == 0) {
				iconCenterY = (int) centerY;
			}
			canvas.drawBitmap(normalBitmap, centerX - buttonRadius, centerY
					- buttonRadius, paint);
		} else if (clickedState) {
			canvas.drawBitmap(clickedBitmap, centerX - buttonRadius, centerY
					- buttonRadius, paint);
		} else if (headState) {
			// In head state with no decoded picture yet, nothing is drawn over the radar.
			if (headBitmap != null) {
				canvas.drawBitmap(headBitmap, centerX - buttonRadius, centerY
						- buttonRadius, paint);
			}
		} else {
			canvas.drawBitmap(normalBitmap, centerX - buttonRadius, centerY
					- buttonRadius, paint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));

		// Division is done in integers before widening to float, so a measured width of 721 gives
		// centerX 360.0.
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		Log.d("View", "centerY=" + centerY);
	}

	private int measureWidth(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		// Without an exact size, the result starts at twice the centerY from the previous measure,
		// which is 0 before the first pass; AT_MOST caps it, so spec 800 with a previous centerY
		// of 300 gives min(600, 800) = 600.
		int result = (int) (centerY * 2);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}

		return result;
	}

	private int measureHeight(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int result = (int) (centerY * 2);
		Log.d("View", "specMode=" + specMode + ",specSize=" + specSize);
		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(result, specSize);
		}
		return result;
	}

	public void showHead() {
		this.normalState = false;
		this.clickedState = false;
		this.headState = true;
		invalidate();
	}

	public int getButtonWidth() {
		return normalBitmap != null ? normalBitmap.getWidth() : 0;
	}

	public int getIconCenterY() {
		return iconCenterY;
	}

	/**
	 * Clears the head state and decodes fresh button bitmaps but keeps headBitmap and does not
	 * invalidate, so the change appears at the next redraw.
	 */
	public void reset() {
		normalState = true;
		clickedState = false;
		headState = false;
		normalBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_radar_begin_normal);
		buttonRadius = normalBitmap.getWidth() / 2;
		clickedBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.bg_radar_begin_clicked);
	}
}
