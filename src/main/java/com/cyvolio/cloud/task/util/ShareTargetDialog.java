/*
 * Holds a copy of the given URLs and loads the chosen one into a single ImageView through
 * PosterLoader. init must run before setSelection, since image is null until then.
 */
package com.cyvolio.cloud.task.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.cyvolio.cloud.util.PosterLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a task's stills one at a time, large; a tap goes on to the next one.
 */
public class ShareTargetDialog extends Dialog {
	private final List<String> urls = new ArrayList<String>();
	private ImageView image;
	private int selection;

	public ShareTargetDialog(Activity activity) {
		super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	}

	public void init() {
		image = new ImageView(getContext());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!urls.isEmpty()) {
					// This wraps around: with 3 URLs at selection 2, (2+1)%3 = 0 goes back to the
					// first.
					setSelection((selection + 1) % urls.size());
				}
			}
		});
		setContentView(image);
	}

	public void setImageUrls(List<String> imageUrls) {
		urls.clear();
		urls.addAll(imageUrls);
	}

	public void setSelection(int position) {
		// Out-of-range positions are ignored and the current image stays. With an empty list,
		// every position is out of range.
		if (position < 0 || position >= urls.size()) {
			return;
		}
		selection = position;
		PosterLoader.getInstance().load(urls.get(position), image, "still_" + position, 0);
	}
}
