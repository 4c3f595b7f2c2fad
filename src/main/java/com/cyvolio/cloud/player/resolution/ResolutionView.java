/*
 * Shows the player's resolution button and, on show, a drop-down list built fresh from the play
 * mode's resolutions, with the selected one in blue and the rest in white. The mark comes from
 * selected. A tap closes the list and passes the tapped resolution to the listener, but does not
 * change selected itself, so the owner calls setSelectedResolution or setResolution to move the
 * mark before the next show.
 */
package com.cyvolio.cloud.player.resolution;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.player.PlayMode;

/**
 * The resolution button of the player and the list it opens: one entry per resolution the play
 * mode offers, the selected one marked. The button shows only when there is a choice.
 */
public class ResolutionView {

	public interface ResolutionSelectListener {
		void onResolutionSelected(int resolution);
	}

	private final ImageView button;
	private final Activity activity;
	private final PlayMode playMode;
	private ResolutionSelectListener listener;
	private PopupWindow popup;
	/**
	 * Starts as the play mode's current resolution and is read only while the list is built, so a
	 * change shows on the next show.
	 */
	private int selected;

	public ResolutionView(ImageView button, Activity activity, PlayMode playMode) {
		this.button = button;
		this.activity = activity;
		this.playMode = playMode;
		this.selected = playMode.getResolution();
		refresh();
	}

	public void setOnResolutionSelectListener(ResolutionSelectListener listener) {
		this.listener = listener;
	}

	/** Shows the button only when the play mode offers more than one resolution. */
	public void refresh() {
		button.setVisibility(playMode.hasResolution() ? View.VISIBLE : View.GONE);
	}

	public void setSelectedResolution(int resolution) {
		selected = resolution;
	}

	/**
	 * Same as setSelectedResolution; a list already open keeps its old mark until it is shown
	 * again.
	 */
	public void setResolution(int resolution) {
		setSelectedResolution(resolution);
	}

	public int getSelectedResolution() {
		return selected;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			popup.dismiss();
		}
	}

	public void show(View anchor) {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
		// Each entry's key is the resolution handed to the listener, and its value is the text
		// shown for it.
		for (int i = 0; i < playMode.resolutions.size(); i++) {
			final int resolution = playMode.resolutions.keyAt(i);
			TextView item = new TextView(activity);
			item.setText(playMode.resolutions.valueAt(i));
			item.setTextColor(resolution == selected ? Color.rgb(0x1e, 0x88, 0xe5) : Color.WHITE);
			item.setGravity(Gravity.CENTER);
			// Padding is in pixels, so entries look smaller on denser screens.
			item.setPadding(24, 16, 24, 16);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes the list before notifying, so the listener already sees isShowing as
					// false.
					dismiss();
					if (listener != null) {
						listener.onResolutionSelected(resolution);
					}
				}
			});
			list.addView(item);
		}
		// A new popup replaces the field on each show, so dismiss and isShowing only reach the
		// latest one; a tap outside it closes it.
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
	}
}
