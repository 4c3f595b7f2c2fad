/*
 * A FrameLayout that stacks a RadarView with a ShapeDrawView overlay and pops up to three member
 * avatars around the radar's centre button. setUserInfo starts one BitmapLoadTask per avatar; each
 * loaded bitmap goes to a background thread that waits on lock until no other avatar is animating,
 * then posts to the UI thread to cut it into a white-ringed circle, pick a random non-overlapping
 * spot and start a 500 ms grow animation. onAnimationEnd frees the lock so the next avatar can
 * follow, and calls BeginListener.onFinish once expectedCount animations have ended. Taps on the
 * centre button call BeginListener.onStart unless they come within clickInterval of the last
 * animation end.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;
import com.cyvolio.cloud.task.BitmapLoadTask;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.model.MemberInfo;
import com.cyvolio.cloud.util.AppConfig;
import com.cyvolio.cloud.util.Logger;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RadarAnimationView extends FrameLayout {
	private Logger logger = new Logger(RadarAnimationView.class);
	private RadarView radarView;
	private ShapeDrawView shapeDrawView;
	/**
	 * Guards animating; loader threads wait on it and onAnimationEnd notifies it, so at most one
	 * grow animation runs at a time.
	 */
	private Object lock = new Object();
	private boolean animating = false;
	/**
	 * Shared by every instance and replaced on each construction; cropCircle draws with it, so a
	 * view must have been created before that static method is used.
	 */
	private static Paint paint;
	private int finishedCount =0;
	/**
	 * Number of animations that must end before onFinish; setUserInfo overwrites the default of 3
	 * with the count it loads.
	 */
	private int expectedCount = 3;
	private BeginListener beginListener;
	private final ArrayList<ShapeHolder> shapeHolders = new ArrayList<ShapeHolder>();
	/**
	 * Zero until the first animation ends, so the first tap is never held back by the interval.
	 */
	private long lastAnimationEndTime=0;
	/**
	 * Soft and static, so all instances share one Random that the garbage collector may drop.
	 */
	private static SoftReference<Random> randomRef;
	private long clickInterval = 2000;

	public RadarAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public RadarAnimationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	public RadarAnimationView(Context context) {
		super(context);
		initViews(context);
	}

	public void setOnBeginListener(BeginListener beginListener) {
		this.beginListener = beginListener;
	}
	public void resetRadar(){

		// Resets only the finished count and the shapes; animating and expectedCount keep their
		// values.
		radarView.reset();
		finishedCount = 0;
		shapeDrawView.setVisibility(View.VISIBLE);
		shapeDrawView.clearShapes();
	}



    /**
     * 设置用户头像信息
     */
	public void setUserInfo(List<MemberInfo> list) {
		// Example: logged in with 5 members loads indices 1 to 3 and expects 3; logged out with 2
		// members loads both and expects 2.
		if(list == null){
			return;
		}
		int size = list.size();
		//最多显示3个头像，已登录时跳过第一个
		int endNum = 0;
		int startNum = 0;
		if (UserManager.getInstance().isLoggedIn()) {
			startNum = 1;
			endNum = size > 3 ? 4 : size;
		} else {
			endNum = size > 3 ? 3 : size;
		}
		expectedCount = endNum - startNum;
		for (int i = startNum; i < endNum; i++) {
			String imageUrl = list.get(i).head_image_url;
			new BitmapLoadTask(new BitmapLoadTask.BitmapLoadCallback() {
				
				@Override
				public void onBitmapLoaded(final Bitmap bitmap) {
					showAvatar(bitmap);
				}
			}).execute(imageUrl);
		}
	}
	/**
	 * 展示头像
	 */

	private void showBitmap(final Bitmap bitmap, final int x, final int y) {
		// Waiting on lock here keeps the UI thread free; the drawing is posted back because views
		// must be changed on the UI thread. A null bitmap ends the thread at once without taking
		// the animating flag.
		new Thread(new Runnable() {
			@Override
			public void run() {
				if(bitmap!=null){
					synchronized (lock) {
						while (animating) {
							// Loops because notifyAll wakes every waiter and only the first to
							// re-check may set animating.
							try {
                                //如果当前有动画在执行则等待
								lock.wait();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						animating = true;
					}
					post(new Runnable() {

						@Override
						public void run() { 
							// Non-zero coordinates place the circular bitmap there without
							// scaling; showAvatar passes 0,0 to ask for a scaled bitmap at a
							// random spot.
							if(x != 0 && y != 0){
								Bitmap roundRectBitmap = RadarAnimationView.toCircularBitmap(bitmap);
								shapeDrawView.addShape(roundRectBitmap,
										roundRectBitmap.getWidth()/2,
										x,
										y);
							}else{
								//计算头像缩放比例，最小为0.5
								float scale = AppConfig.density-0.5f; 
								// Example: density 2.0 gives 1.5, so a 100x80 bitmap becomes
								// 150x120; density 1.0 gives 0.5, and anything lower is raised to
								// 0.5.
								if(scale < 0.5){
									scale = 0.5f;
								}
								int width = (int) (bitmap.getWidth()*scale);
								int height = (int) (bitmap.getHeight()*scale);
								// OPTIONS_RECYCLE_INPUT lets ThumbnailUtils recycle the loaded
								// bitmap, and toCircularBitmap then recycles the thumbnail, so
								// only the final circle stays alive.
								Bitmap circleBitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
										ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
								
								circleBitmap = RadarAnimationView.toCircularBitmap(circleBitmap);
								//随机生成实际坐标
								int[] xy = randomPosition(Math.min(width, height)/2);
								
								// The radius is half the smaller scaled side, the same value
								// randomPosition used for its overlap test.
								if(circleBitmap!=null){
									logger.debug("location="+xy);
									shapeDrawView.addShape(circleBitmap,
											Math.min(width, height)/2, xy[0], xy[1]);
								}
								
								
							}
						  
						}
					});
				}
			}
		}).start();
	}
	private void showAvatar(Bitmap bitmap) {
		showBitmap(bitmap, 0, 0);
	}
	/**
	 * 随机生成不与中心按钮及已有头像重叠的头像坐标
	 */
	private synchronized int[] randomPosition(int radius) {
		// Picks a random distance per axis of at least half the button width, scales x by sin and
		// y by cos of a random angle, then offsets both by the button centre. Example: width 720,
		// button 200, radius 50 gives roundX 210, so raw x falls in 100..309. roundX and roundY
		// must be positive, since Random.nextInt rejects a bound of zero or less; an overlapping
		// pick retries by recursion.
		int[] location = new int[2];
		int width = getWidth();
		int radaWidth = radarView.getButtonWidth();
		Random random = getRandom();
		//随机出坐标
		int degree = random.nextInt(360);//角度
		int roundX =(width/2-radaWidth/2-radius);
		int x = random.nextInt(roundX)+radaWidth/2;//随机一个x坐标
		
		int roundY = radarView.getIconCenterY()-radaWidth/2-radius;
		int y = random.nextInt(roundY)+radaWidth/2;//随机一个y坐标
		
		//将坐标转换到以按钮中心为圆点的坐标系
		x = (int) (Math.sin(degree*Math.PI/180)*x);
		x +=width/2;
		y = (int) (Math.cos(degree*Math.PI/180)*y);
		y +=radarView.getIconCenterY();
		if(isOverlapping(radius, x, y)){
			return randomPosition(radius);
		}else{
			location[0] = x;
			location[1] = y;
		}
		return location;
	}
	/**
	 * Rebuilds the shared Random only after its soft reference has been cleared.
	 */
	private Random getRandom() {
		Random random = null;
		if(randomRef != null){
			random = randomRef.get();
		}
		if(random ==null){
			random = new Random();
			randomRef = new SoftReference<Random>(random);
		}
		return random;
	}
	/**
	 * 是否有重叠
	 */
	private synchronized boolean isOverlapping(int radius,int x,int y){
		// A spot is free only if its distance to the button centre is at least half the button
		// width plus radius, and its distance to each existing avatar is at least the sum of both
		// radii. Example: button 200, radius 50, a point 140 px from the centre overlaps since 140
		// < 150.
		int centerX = getMeasuredWidth()/2;
		int centerY = radarView.getIconCenterY();
		int distance = (int)Math.floor(Math.sqrt((x-centerX)*(x-centerX)+(y-centerY)*(y-centerY)));
		if(distance>=radarView.getButtonWidth()/2+radius){
			for (int i = 0; i < shapeHolders.size(); i++) {
				ShapeHolder shapeHolder = shapeHolders.get(i);
				distance = (int)Math.floor(Math.sqrt((x-shapeHolder.getX())*(x-shapeHolder.getX())+(y-shapeHolder.getY())*(y-shapeHolder.getY())));
				if(distance<shapeHolder.getRadius()+radius){
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	
	}

	/**
	 * 传入一个图片和圆角的弧度，返回一个剪切圆角后的图片
	 * @param bitmap
	 * @param pixels
	 * @return 处理后的圆角图片
	 */
	public static Bitmap toRoundedCorners(Bitmap bitmap, int pixels) {

		// Centre-crops to a square and clips it to a rounded rectangle 10 px smaller than that
		// square. Example: 100x60 gives src (20,0,80,60), diameter 60 and a 50x50 output. SRC_IN
		// after the filled rounded rectangle keeps bitmap pixels only where that shape was
		// painted; the input is not recycled.
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int diameter = 0;
		Rect src = null;
		/**
		 * 达到的效果是：对图片按照宽或者高居中剪切
		 */
		if (w == h) {
			src = new Rect(0, 0, w, h);
		} else if (h > w) {
			int wh = (h - w) / 2;
			src = new Rect(0, wh , w, h - wh);

		} else {
			int wh = (w - h) / 2;
			src = new Rect(wh , 0, w - wh , h);
		}
		diameter = Math.min(w, h);
		
		Bitmap output = Bitmap.createBitmap(diameter -10, diameter -10,
				Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(output);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);

		final float roundPx = pixels;// 矩形圆角的弧度

		Rect dst = new Rect(0, 0, diameter - 10, diameter - 10);

		RectF rectF = new RectF(dst);

		// 画圆角矩形，第一个参数为图形显示区域，第二个参数和第三个参数分别是水平圆角半径和垂直圆角半径。
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(android.graphics.PorterDuff.Mode.SRC_IN));

		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}
	/**
	 * 圆形头像，透明背景
	 */
	public static Bitmap toCircularBitmap(Bitmap bitmap) {
		// Recycles its input and the intermediate rounded bitmap, so callers must not use the
		// bitmap they pass in afterwards. Example: a 60x60 input becomes a 50x50 rounded image
		// drawn at (5,5) on a 60 px white disc, leaving a 5 px white ring.
		int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = RadarAnimationView.toRoundedCorners(bitmap, 360);
		if (output != bitmap && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		Bitmap circle = RadarAnimationView.cropCircle(output, diameter);
		if (output != circle && !output.isRecycled()) {
			output.recycle();
		}
		return circle;
	}
	/**
	 * 在白色圆形背景上绘制图片，输出边长为pixels的图片
	 * @param bitmap
	 * @param pixels
	 * @return
	 */
	public static Bitmap cropCircle(Bitmap bitmap,int pixels){
		//背景色设为白色
		Bitmap output = Bitmap.createBitmap(pixels,pixels, Bitmap.Config.ARGB_4444);
		// Sets style and colour on the shared paint on every call; the offset of 5 centres the 10
		// px smaller output of toRoundedCorners on the disc.
		Canvas canvas = new Canvas(output);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(pixels/2, pixels/2, pixels/2, paint);
		canvas.drawBitmap(bitmap, 5, 5, paint);
		return output;
	}
	public void setStatusText(String url){
		radarView.loadHeadImage(url); 	
	}
	
	/**
	 * While radarView.headState is true every touch is intercepted and nothing else happens.
	 * Otherwise a down inside a square of the button width centred on this view marks the button
	 * pressed, and an up clears it and calls onStart only if it lands inside that square at least
	 * clickInterval ms after the last animation end; an up 1500 ms after the end is ignored.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = true;
		if(!radarView.headState){
			final float x = ev.getX();
			final float y = ev.getY();
			int radius = radarView.getButtonWidth()/2;
			int centerX = getWidth()/2;
			int centerY = getHeight()/2;
			RectF rect = new RectF(centerX -radius, centerY -radius, centerX + radius, centerY + radius);
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(rect.contains(x,y)){
					radarView.clickedState = true;
					radarView.normalState = false;
				}else{
					radarView.clickedState = false;
					radarView.normalState = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				radarView.clickedState = false;
				radarView.normalState = true;
				
				long dTime = System.currentTimeMillis()-lastAnimationEndTime;
				if(dTime<clickInterval){
					result = false;
				}
				logger.info("时间差值是"+dTime);
				if(rect.contains(x,y)&& beginListener!=null &&result){
					beginListener.onStart();
				}
				break;
			default:
				break;
			}
			invalidate();
			// The local result only gates onStart; the value returned is FrameLayout's own
			// decision.
			result = super.onInterceptTouchEvent(ev);
		}

		return result;
	}

	/**
	 * RadarView is added first, so ShapeDrawView draws above it.
	 */
	private void initViews(Context context) {
		radarView = new RadarView(context);
		addView(radarView);
		shapeDrawView = new ShapeDrawView(context);
		addView(shapeDrawView);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}
	/**
	 * Calls onStart without the hit test or the click interval check.
	 */
	public void notifyBeginListener(){
		if (beginListener != null) {
			beginListener.onStart();
		}
	}
	/**
	 * Draws every holder in the outer shapeHolders list and listens to the animators it starts,
	 * redrawing on each frame.
	 */
	public class ShapeDrawView extends View implements Animator.AnimatorListener,ValueAnimator.AnimatorUpdateListener {
		private boolean stopped = false;
		public ShapeDrawView(Context context) {
			super(context);
		}
		public void clearShapes() {
			stopped = false;
			shapeHolders.clear();
			invalidate();
			getParent().requestLayout();
		}
		/**
		 * A null or recycled bitmap is ignored, and while stopped the bitmap is recycled instead
		 * of shown. Every path returns null; the holder is kept only in shapeHolders.
		 */
		public ShapeHolder addShape(Bitmap shape, int radius, int x, int y) {
			if(shape ==null||shape.isRecycled()){
				return null;
			}
			if(stopped){
				shape.recycle();
				return null;
			}
			ShapeHolder shapeHolder = new ShapeHolder(shape);
			shapeHolder.setX(x);
			shapeHolder.setY(y);
			shapeHolder.setRadius(radius);
			logger.debug("shapeHolder="+shapeHolder.toString());
			// Animates the holder's scale from 0 to half the bitmap width; onDraw uses scale as
			// half the drawn size, so a 120 px avatar grows from a point to 120 px. A repeat count
			// of 0 makes it run once.
			ObjectAnimator objectAnimator = ObjectAnimator
					.ofPropertyValuesHolder(
							shapeHolder,
							PropertyValuesHolder.ofFloat("scale", 0f,
									shape.getWidth() / 2))
									.setDuration((long) (500));
			shapeHolder.mObjectAnimator = objectAnimator;
			objectAnimator.setInterpolator(new DecelerateInterpolator());
			objectAnimator.setRepeatCount(0);
			objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
			objectAnimator.addUpdateListener(this);
			objectAnimator.addListener(this);
			objectAnimator.start();
			shapeHolders.add(shapeHolder);
			return null;
		}
		/**
		 * Draws the whole bitmap into a rectangle centred on (x0, y0) reaching wr and hr each way;
		 * recycled bitmaps are skipped.
		 */
		public void drawImage(Canvas canvas, Bitmap bitmap, int x0, int y0,
				int wr, int hr) {
			logger.debug("drawImage x0="+x0+",y0="+y0);
			Rect src = new Rect();
			Rect dst = new Rect();
			src.left = 0;
			src.top = 0;
			src.right = bitmap.getWidth();
			src.bottom = bitmap.getHeight();
			dst.left = x0 - wr;
			dst.top = y0 - hr;
			dst.right = x0 + wr;
			dst.bottom = y0 + hr;
			if (!bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, src, dst, null);
			}

		}
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			for (ShapeHolder shapeHolder : shapeHolders) {
				canvas.save();
				drawImage(canvas, shapeHolder.shape, shapeHolder.x, shapeHolder.y,
						(int) shapeHolder.scale, (int) shapeHolder.scale);
				canvas.restore();
			}
		}

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			invalidate();
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
		/**
		 * Runs on the UI thread when an avatar finishes growing; notifying the lock lets the next
		 * waiting loader thread proceed, and the end time feeds the tap interval check.
		 */
		@Override
		public void onAnimationEnd(Animator animation) {
			synchronized (lock) {
				animating = false;
				lock.notifyAll();
			}
			finishedCount++;
			lastAnimationEndTime =  System.currentTimeMillis();
			// onFinish fires only when the count reaches the number of avatars requested.
			if (finishedCount == expectedCount && beginListener!=null) {
				RadarAnimationView.this.beginListener.onFinish();
			}
			Log.i("LJD", "animation end====="+finishedCount);
		}


		@Override
		public void onAnimationCancel(Animator arg0) {

		}


		@Override
		public void onAnimationRepeat(Animator arg0) {

		}
	}
	
	/**
	 * 监听开始与结束
	 */
	public interface BeginListener {

		/**
		 * Called on a valid tap on the centre button or from notifyBeginListener.
		 */
		void onStart();

		/**
		 * Called when the number of ended avatar animations equals expectedCount.
		 */
		void onFinish();
	}

}
