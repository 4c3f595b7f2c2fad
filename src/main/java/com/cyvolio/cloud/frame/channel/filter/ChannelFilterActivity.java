/*
 * Hosts one full-screen fragment that lists channel content by tab and subtype, with a back button
 * and a download entrance above it. start and startFiltered put the category, tab and subtype into
 * intent extras, and onCreate reads them through initFromIntent. It then shows either a
 * SubjectFragment or a ChannelFilterFragment whose arguments carry a remapped category plus the
 * same tab and subtype. Back key presses go to the current fragment first, and the download
 * entrance controller runs only between onResume and onPause.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.DownloadEntranceView;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.download.DownloadEntranceController;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.data.FilterTab;
import com.cyvolio.cloud.web.SubjectFragment;

public class ChannelFilterActivity extends BaseActivity {
	/**
	 * Fragment now in the container; it changes only through switchFragment.
	 */
	private BaseFragment currentFragment;
	private TextView titleView;
	private ImageView backButton;
	/**
	 * Package-private so ChannelFilterClickListener can read its indicator state.
	 */
	DownloadEntranceView downloadEntrance;

	private int fragmentContainerId = R.id.fragment_container;
	private DownloadEntranceController downloadEntranceController;
	/**
	 * True when the intent carries is_channel_subject; onCreate then shows a SubjectFragment and
	 * ignores the category.
	 */
	private boolean isSubjectChannel = false;
	/**
	 * Value of the channel_category extra, or -1 when it is missing; onCreate maps it to the
	 * fragment's own category numbers.
	 */
	private int category;

	/**
	 * Opens the hot tab with the all subtype, using the fixed keys "hot" and "all_movie" and their
	 * localized titles, so the fragment starts with both filters filled.
	 */
	public static void start(Context context, int category) {
		Intent intent = new Intent(context, ChannelFilterActivity.class);
		intent.putExtra("channel_category", category);
		intent.putExtra("channel_tab", "hot");
		intent.putExtra("channel_tab_name", context.getString(R.string.channel_tab_hot));
		intent.putExtra("channel_subtype", "all_movie");
		intent.putExtra("channel_subtype_name", context.getString(R.string.channel_subtype_all));
		context.startActivity(intent);
	}

	/**
	 * Extras for a null tab or option are left out, so the fragment then gets null tab or subtype
	 * strings in its arguments.
	 */
	public static void startFiltered(Context context, int category, FilterTab tab, FilterOption option){
		Intent intent = new Intent(context, ChannelFilterActivity.class);
		intent.putExtra("channel_category", category);
		if (option != null){
			intent.putExtra("channel_subtype", option.code);
			intent.putExtra("channel_subtype_name", option.title);
		}
		if (tab != null){
			intent.putExtra("channel_tab", tab.key);
			intent.putExtra("channel_tab_name", tab.title);
		}
		context.startActivity(intent);
	}

	/**
	 * Removes the old fragment and puts the new one in the container; passing the fragment that is
	 * already current does nothing. commitAllowingStateLoss lets the commit run even after the
	 * activity state has been saved, but such a change is not kept in that saved state.
	 */
	private void switchFragment(BaseFragment fragment){
		if (fragment == currentFragment) {
			return;
		}
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		if (currentFragment != null){
			transaction.remove(currentFragment);
		}
		currentFragment = fragment;
		transaction.replace(fragmentContainerId, currentFragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Subject channels keep the previous category and title; other channels take the category
	 * (default -1) and show the subtype name as the page title.
	 */
	private void initFromIntent(){
		isSubjectChannel = getIntent().getBooleanExtra("is_channel_subject", false);
		if (!isSubjectChannel) {
			category = getIntent().getIntExtra("channel_category", -1);
			titleView.setText(getIntent().getStringExtra("channel_subtype_name"));
			return;
		}
	}

	public final void closeActivity(){
		finish();
	}

	/**
	 * A null title leaves the current text in place.
	 */
	public final void updateTitle(String title){
		if (title != null) {
			titleView.setText(title);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_filter_activity);
		titleView = ((TextView)findViewById(R.id.title));
		// One listener serves both the back button and the download entrance and tells them apart
		// by view id.
		ChannelFilterClickListener clickListener = new ChannelFilterClickListener(this);
		backButton = ((ImageView)findViewById(R.id.back));
		backButton.setOnClickListener(clickListener);
		downloadEntrance = ((DownloadEntranceView)findViewById(R.id.download));
		downloadEntrance.setVisibility(View.VISIBLE);
		downloadEntrance.setOnClickListener(clickListener);
		downloadEntranceController = new DownloadEntranceController(downloadEntrance);
		// Must run after titleView is looked up, because it sets the title text.
		initFromIntent();
		if (isSubjectChannel){
			switchFragment(new SubjectFragment());
		}else{
			boolean result = false;
			// The current fragment is kept only when it is a ChannelFilterFragment of the same
			// category; switchFragment then returns at once because it is the same instance.
			if ((currentFragment instanceof ChannelFilterFragment)  && (category == ((ChannelFilterFragment)currentFragment).getCategory())) {
				result = true;
			}
			if (result) {
				switchFragment(currentFragment);
			}else {
				ChannelFilterFragment commonChannelFragment = new ChannelFilterFragment();
				Bundle arguments = new Bundle();
				Intent intent = getIntent();
				// Map the channel category to the category used by the filter page
				int filterCategory;
				// Trace: category 1 or 9 becomes 4, which the fragment maps to "movie". Category 3
				// becomes 9, which it maps to "short_video". A category of -1, or any value not
				// listed, also becomes 4.
				switch (category) {
					case 1:
					case 9:
						filterCategory = 4;
						break;
					case 2:
						filterCategory = 5;
						break;
					case 3:
						filterCategory = 9;
						break;
					case 4:
						filterCategory = 7;
						break;
					case 5:
						filterCategory = 2;
						break;
					case 6:
						filterCategory = 30;
						break;
					case 7:
						filterCategory = 20;
						break;
					default:
						filterCategory = 4;
						break;
				}
				// ChannelFilterFragment.onCreateView reads these keys; the string values may be
				// null when startFiltered got a null tab or option.
				arguments.putInt("extra_key_category", filterCategory);
				arguments.putString("extra_key_tab", intent.getStringExtra("channel_tab"));
				arguments.putString("extra_key_tab_name", intent.getStringExtra("channel_tab_name"));
				arguments.putString("extra_key_subtype", intent.getStringExtra("channel_subtype"));
				arguments.putString("extra_key_subtype_name", intent.getStringExtra("channel_subtype_name"));
				commonChannelFragment.setArguments(arguments);
				switchFragment(commonChannelFragment);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean result = true;
		// Back key on ACTION_DOWN: the fragment handles it first, and the activity
		// finishes only if the fragment returns false. currentFragment is set in both branches of
		// onCreate.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (!currentFragment.onBackPressed()) {
				finish();
			}
		}else {
			// Other keys, and back key events that are not ACTION_DOWN, get the default handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent){
		// Reads the extras again through getIntent() and refreshes the title; the fragment in the
		// container is not rebuilt.
		initFromIntent();
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause(){
		// Paired with start in onResume, so the download entrance updates only while the page is
		// visible.
		downloadEntranceController.stop();
		super.onPause();
	}

	@Override
	protected void onResume(){
		downloadEntranceController.start();
		super.onResume();
	}
}
