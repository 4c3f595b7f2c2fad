/*
 * Shows a guide image picked by the "style" extra and resizes top_layout3 to the "height" extra
 * minus an offset scaled by screen density. The first touch on the image closes the screen with no
 * transition. The result is 1000 for "second" and 1001 for "third". For the "third" style the
 * decoded bitmap is kept in a field, its height is used in the offset, and it is recycled in
 * onDestroy.
 */
package com.cyvolio.cloud;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class XiaomiGuideActivity extends BaseActivity {

	private RelativeLayout top_layout3;
	private RelativeLayout container_layout;
	private ImageView point_bg;
	private int top_height;
	private String style;
	private int first_height=5;
	private int second_height=7;
	private int third_height=10;
	private Bitmap bitmap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaomi_guide);
		style=getIntent().getStringExtra("style");
		Log.d("oncreate", "style-="+style);
		top_height=getIntent().getIntExtra("height", 0);
		top_layout3=(RelativeLayout)findViewById(R.id.top_layout3);
		container_layout=(RelativeLayout)findViewById(R.id.container_layout);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density=dm.density;
		point_bg=(ImageView)findViewById(R.id.select_bg);
		point_bg.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// Only ACTION_DOWN closes the screen, but returning true consumes every touch
				// event. The "first" style sets no result, so the activity's default result is
				// returned.
				if(event.getAction()==event.ACTION_DOWN){
					if(style.equals("second")){
						setResult(1000);
					}else if(style.equals("third")){
						setResult(1001);
					}			
					XiaomiGuideActivity.this.finish();
					XiaomiGuideActivity.this.overridePendingTransition(0, 0);
				}
				return true;
			}
		});
		if(style.equals("first")){
			point_bg.setImageResource(R.drawable.first_select);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_layout3.getLayoutParams();
			// The cast binds to density before the multiply, so the density is truncated first:
			// density 2.75 gives 2 * 5 = 10 pixels off top_height.
			layoutParams.height=top_height-(int)density*first_height;
			top_layout3.setLayoutParams(layoutParams);
		}else if(style.equals("second")){
			point_bg.setImageResource(R.drawable.second_select);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_layout3.getLayoutParams();
			layoutParams.height=top_height-(int)density*second_height;
			top_layout3.setLayoutParams(layoutParams);
		}else{
			bitmap=BitmapFactory.decodeResource(getResources(), R.drawable.third_select);
			point_bg.setImageBitmap(bitmap);
			// The container's place on screen is known once it is laid out, so the height is set then.
			container_layout.post(new Runnable() {
				@Override
				public void run() {
					int[] location=new int[2];
					container_layout.getLocationOnScreen(location);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) top_layout3.getLayoutParams();
					// Example: top_height 600, bitmap height 200, container top at y=150 and
					// density 3 give 600 - 200 - 150 - 30 = 220.
					layoutParams.height=top_height-bitmap.getHeight()-location[1]-(int)density*third_height;
					top_layout3.setLayoutParams(layoutParams);
				}
			});
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Returning true consumes Back, so a touch on the image is the only way out.
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bitmap is only assigned in the "third" branch, hence the null check.
		if(bitmap!=null)	bitmap.recycle();
	}

}
