/*
 * Binds the fragment's two clickable rows by id into its fields and gives each row a listener that
 * forwards the clicked view to the fragment's single onClick, which tells the rows apart by id.
 */
package com.cyvolio.video.business.mine.luckbox;

import android.view.View;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class LuckBoxHomeFragment$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final LuckBoxHomeFragment target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.lucky_home_scratch_card_rl, "field 'mScratchCardView' and method 'onClick'");
		target.mScratchCardView = view;
		view.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(
					View p0
				) {
					target.onClick(p0);
				}
			});
		view = finder.findRequiredView(source, R.id.lucky_home_obtain_prize_rl, "field 'mObtainPrizeFor360' and method 'onClick'");
		target.mObtainPrizeFor360 = view;
		view.setOnClickListener(
			new View.OnClickListener() {
				public void onClick(
					View p0
				) {
					target.onClick(p0);
				}
			});
	}

	/**
	 * Drops both view references; the fields then stay null until inject runs again.
	 */
	public static void reset(LuckBoxHomeFragment target) {
		target.mScratchCardView = null;
		target.mObtainPrizeFor360 = null;
	}
}
