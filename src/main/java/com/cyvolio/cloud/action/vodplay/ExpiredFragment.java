/*
 * Shows a notice and a renewal button for a user who cannot use the cloud-play space. The mode is
 * kept in the fragment's arguments so it survives recreation, and it chooses which notice appears.
 * The button and Enter both open VipRenewalsActivity.
 */
package com.cyvolio.cloud.action.vodplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.VodFragment;
import com.cyvolio.cloud.action.more.VipRenewalsActivity;

/**
 * The cloud-play space for a user without VIP: mode 0, the free days were never taken; mode 1,
 * they are used up. Either way the space stays shut and the button opens the renewal page.
 */
public class ExpiredFragment extends VodFragment {
	private static final String KEY_MODE = "mode";

	/**
	 * Used when the system recreates the fragment; the mode then comes from the saved arguments.
	 */
	public ExpiredFragment() {
	}

	public ExpiredFragment(Context context, int mode) {
		Bundle args = new Bundle();
		args.putInt(KEY_MODE, mode);
		setArguments(args);
	}

	public int getMode() {
		// Without arguments the mode is 0, which shows the notice for free days never taken.
		return getArguments() == null ? 0 : getArguments().getInt(KEY_MODE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		TextView tip = new TextView(getActivity());
		tip.setId(R.id.vod_space_tip);
		// Mode 0 shows the no-VIP notice; any other value shows the overdue one.
		tip.setText(getMode() == 0 ? R.string.vod_space_no_vip : R.string.vod_space_overdue);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(32, 32, 32, 32);
		root.addView(tip);
		Button renew = new Button(getActivity());
		renew.setId(R.id.vod_space_renew);
		renew.setText(R.string.renewals);
		renew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openRenewal();
			}
		});
		root.addView(renew);
		return root;
	}

	private void openRenewal() {
		startActivity(new Intent(getActivity(), VipRenewalsActivity.class));
	}

	@Override
	public boolean onEnterPressed() {
		openRenewal();
		return true;
	}
}
