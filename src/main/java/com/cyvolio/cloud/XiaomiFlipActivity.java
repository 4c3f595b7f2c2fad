/*
 * Shows a fixed three-page pager of images already placed in the layout, plus buttons that lead to
 * login or the cloud-play screen. The adapter returns views looked up in the activity layout by
 * position, and each page selection updates the three dots. A login listener added in onCreate and
 * removed in onDestroy fetches member info when the user logs in. The back key is always consumed,
 * so the user leaves only through the buttons.
 */
package com.cyvolio.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cyvolio.cloud.action.login.LoginActivity;
import com.cyvolio.cloud.manager.UserManager;
import com.cyvolio.cloud.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class XiaomiFlipActivity extends BaseActivity implements View.OnClickListener {
	Logger log = new Logger(XiaomiFlipActivity.class);
	/**
	 * Matches the three cursor views and the adapter's fixed count of three pages.
	 */
	private int offset_size = 3; // 偏移量

	private Button btn_openvip;

	private ImageView[] BGs; // 小图标
	private ViewPager mPager;

	private View[] LVS; // 滑动图片

	private List<View> listViews;

	private int[] fipImage = { R.layout.flip_1, R.layout.flip_2,
			R.layout.flip_3, R.layout.flip_4 }; // 引导图图片

	private int[] LoadImageFirst = { R.drawable.flip_1, R.drawable.flip_2,
			R.drawable.flip_3, R.drawable.flip_4 };

	private FlipPageChangeListener onPageChangeListener;
	private int currentPage = 0;

	private View view;
	
	private RelativeLayout layout_bind_success;
	private RelativeLayout layout_bind_flip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xiaomibind_view);

		// 实例化控件
		initTextView();

		// Paired with removeLoginStateListener in onDestroy, so the listener lives only as long as
		// this activity.
		UserManager.getInstance().addLoginStateListener(mLoginStateListener);
		
	}

	private final UserManager.LoginStateListener mLoginStateListener = new UserManager.LoginStateListener() {
		@Override
		public void onChange(UserManager.LoginState oldState, UserManager.LoginState newState, Object data) {
			if (newState == UserManager.LoginState.LOGINED) {
				UserManager.getInstance().getMemberInfo();
			}
		}
	};

	private Handler mHandler = new Handler();

	private void initTextView() {
		BGs = new ImageView[offset_size];
		BGs[0] = (ImageView) findViewById(R.id.cursor1);
		BGs[1] = (ImageView) findViewById(R.id.cursor2);
		BGs[2] = (ImageView) findViewById(R.id.cursor3);

		listViews = new ArrayList<View>();

		layout_bind_success = (RelativeLayout)findViewById(R.id.layout_bind_success);
		// The bind-success layout starts hidden, so only the flip layout is visible.
		layout_bind_success.setVisibility(View.INVISIBLE);
		layout_bind_flip = (RelativeLayout)findViewById(R.id.layout_bind_flip);
		
		findViewById(R.id.btn_open).setOnClickListener(this);

		btn_openvip = (Button) findViewById(R.id.btn_openvip);
		btn_openvip.setOnClickListener(this);

		LVS = new View[offset_size];
		findViewById(R.id.btn_bindsoon).setOnClickListener(this);
		
		mPager = (ViewPager) findViewById(R.id.vPager);
		onPageChangeListener = new FlipPageChangeListener();
		mPager.setAdapter(new FlipPagerAdapter(listViews));
		mPager.setCurrentItem(0);
		mPager.setOnPageChangeListener(onPageChangeListener);
		// The listener is attached after setCurrentItem(0), so it is called by hand to highlight
		// the first dot.
		onPageChangeListener.onPageSelected(0);
	}

	@Override
	protected void onDestroy() {
		UserManager.getInstance().removeLoginStateListener(mLoginStateListener);
		super.onDestroy();
	}

	float startX = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_bindsoon:
			Intent intent = new Intent(XiaomiFlipActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		// btn_open and btn_openvip open the play screen but leave this activity on the back stack;
		// start_experience also finishes it.
		case R.id.btn_open:{
			Intent intent2 = new Intent(this, XlCloudPlayActivity.class);
			this.startActivity(intent2);
			break;
		}
		case R.id.btn_openvip: {
			Intent intent2 = new Intent(this, XlCloudPlayActivity.class);
			this.startActivity(intent2);
			break;
		}
		case R.id.start_experience: {
			Intent intent2 = new Intent(this, XlCloudPlayActivity.class);
			this.startActivity(intent2);
			finish();
			break;
		}
		default:
			break;
		}

	}

	public class FlipPagerAdapter extends PagerAdapter {
		public FlipPagerAdapter(List<View> list) {
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// Always three pages, matching the three views resolved in instantiateItem.
			return 3;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = null;
			switch (position) {
			case 0:
				// Returns views already in the activity layout rather than adding new ones; a
				// position outside 0 to 2 returns null.
				view = findViewById(R.id.imageView1);
				break;
			case 1:
				view = findViewById(R.id.imageView2);
				break;
			case 2:
				view = findViewById(R.id.imageView3);
				break;
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check against the object returned from instantiateItem.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the adapter saves no state of its own.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	public class FlipPageChangeListener implements ViewPager.OnPageChangeListener {

		/*
		 * 当滑动状态改变时调用
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		/*
		 * 当新的页面被选中时调用
		 */
		@Override
		public void onPageSelected(int position) {
			currentPage = position;
			for (int i = 0; i < offset_size; i++) {
				// With only three pages the raw position is the dot index directly, so no modulo
				// is needed.
				BGs[i].setImageResource(i == position ? R.drawable.current_circle
						: R.drawable.circle);
			}
		}

		/*
		 * 当前页面被滑动时调用
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down event is consumed, so back never closes this screen; the key-up still
		// goes to the default handling.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
