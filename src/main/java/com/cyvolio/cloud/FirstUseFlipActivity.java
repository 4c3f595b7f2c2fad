/*
 * Shows a four-page swipe guide whose page views are inflated once in onCreate and kept in an
 * array, which the pager's adapter adds to and removes from the pager as pages come and go. A row
 * of cursor dots follows the page the pager selects. The button on the last page closes the guide,
 * first starting XlCloudPlayActivity when the intent carried the install-state extra. Back steps
 * to the previous page before it leaves.
 */
package com.cyvolio.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * The guide pages shown after a first install or an update (and again from the about screen): four
 * pages to swipe through; the last one's button goes on. Opened by the start screen
 * ("first_intall_state" present: true after an update), it goes on to the home screen.
 */
public class FirstUseFlipActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Only whether this key is present is read, never its value, so any value sets fromStart.
	 */
	public static final String EXTRA_INSTALL_STATE = "first_intall_state";

	/**
	 * PAGES, BACKGROUNDS and the four cursor views are matched by index, so they have to stay the
	 * same length.
	 */
	private static final int[] PAGES = { R.layout.flip_1, R.layout.flip_2, R.layout.flip_3, R.layout.flip_4 };
	private static final int[] BACKGROUNDS = { R.drawable.flip_1, R.drawable.flip_2, R.drawable.flip_3,
			R.drawable.flip_4 };

	private final View[] pages = new View[PAGES.length];
	private ImageView[] cursors;
	private ViewPager pager;
	private boolean fromStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_use_flip);
		fromStart = getIntent().hasExtra(EXTRA_INSTALL_STATE);
		cursors = new ImageView[] { (ImageView) findViewById(R.id.cursor1), (ImageView) findViewById(R.id.cursor2),
				(ImageView) findViewById(R.id.cursor3), (ImageView) findViewById(R.id.cursor4) };
		LayoutInflater inflater = getLayoutInflater();
		for (int i = 0; i < PAGES.length; i++) {
			// Inflated with no parent because instantiateItem adds each page to the pager; the
			// same view object is reused each time its page comes back.
			pages[i] = inflater.inflate(PAGES[i], null);
			pages[i].setBackgroundResource(BACKGROUNDS[i]);
		}
		pages[PAGES.length - 1].findViewById(R.id.start_experience).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.vPager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so identity is the
				// whole test.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showCursor(position);
			}
		});
		// The listener only fires on a change of page, so the dot for page 0 is set here.
		showCursor(0);
	}

	private void showCursor(int position) {
		for (int i = 0; i < cursors.length; i++) {
			cursors[i].setImageResource(i == position ? R.drawable.current_circle : R.drawable.circle);
		}
	}

	public int getCurrentPage() {
		return pager.getCurrentItem();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.start_experience) {
			// Opened from elsewhere, such as the about screen, the guide just finishes and returns
			// to whoever opened it.
			if (fromStart) {
				startActivity(new Intent(this, XlCloudPlayActivity.class));
				overridePendingTransition(R.anim.translate_between_interface_right_in,
						R.anim.translate_between_interface_left_out);
			}
			finish();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back goes to the page before; on the first page it leaves the guide like its button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& pager.getCurrentItem() > 0) {
			pager.setCurrentItem(pager.getCurrentItem() - 1);
			return true;
		}
		// Only reached on the first page; without fromStart the key falls through to the default
		// handling, which closes the screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && fromStart) {
			onClick(pages[PAGES.length - 1].findViewById(R.id.start_experience));
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
}
