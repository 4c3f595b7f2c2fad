/*
 * Download entry icon with a numeric badge and an indicator view. The first positive count is
 * drawn at once. A later larger count runs a hide, show, in, out chain on the badge; its listeners
 * redraw pendingCount after hide and clear animating after out. Smaller or equal counts are
 * redrawn directly.
 */
package com.cyvolio.cloud.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DensityUtil;

/*
 * 下载入口图标和数目角标
 */
public class DownloadEntranceView extends FrameLayout {

	private Context context;
	public ImageView icon;
	public TextView badge;
	public View indicator;
	private FrameLayout badgeContainer;

	/**
	 * True while the badge chain runs, until out ends or stopAnimation is called.
	 */
	boolean animating = false;
	private int count = 0;
	/**
	 * Latest requested count. The hide listener reads it when hide ends, so a newer setCount
	 * during the chain wins.
	 */
	int pendingCount = 0;

	public DownloadEntranceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	public DownloadEntranceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.benefits_download_entrance, this);
		this.icon = (ImageView) view.findViewById(R.id.icon);
		this.badge = (TextView) view.findViewById(R.id.badge);
		this.indicator = view.findViewById(R.id.has_new_benefits);
		
		this.badgeContainer = (FrameLayout) this.findViewById(R.id.badge_container);
		// badge_container's parent in the layout must be a LinearLayout, or this cast throws.
		LinearLayout.LayoutParams layoutParameters = (LinearLayout.LayoutParams) badgeContainer.getLayoutParams();
		int width3 = DensityUtil.dipToPx(context, 26);
		int width4 = context.getResources().getDimensionPixelSize(R.dimen.taskmanager_icon_suffix_width);
		
		// Container width is the suffix width plus half of the widest badge, 26 dp, so a badge
		// centered at the suffix width still fits on the right.
		layoutParameters.width = width4 + width3 / 2;
		badgeContainer.setLayoutParams(layoutParameters);
	}

	/*
	 * 设置角标数目
	 */
	public final void setCount(int newCount) {
		if (newCount <= 0) {
			return;
		}

		// count only becomes positive through updateBadge, so this branch runs only for the first
		// positive value.
		if (count <= 0) {
			updateBadge(newCount);
			count = newCount;
		} else {
			pendingCount = newCount;
			// Example: with count 5, setCount(3) or setCount(5) redraws with no animation, while
			// setCount(8) animates and shows 8 once hide ends.
			boolean changed = pendingCount > count;
			if (changed) {
				animating = true;

				// The animations are built in reverse so each listener can be handed the step
				// after it.
				Animation out = AnimationUtils.loadAnimation(context, R.anim.out);
				out.setAnimationListener(new HideAnimationListener(this));
				Animation in = AnimationUtils.loadAnimation(context, R.anim.in);
				in.setAnimationListener(new StartNextAnimationListener(this, out));
				Animation show = AnimationUtils.loadAnimation(context, R.anim.show);
				show.setAnimationListener(new ShowNextAnimationListener(this, in));
				Animation hide = AnimationUtils.loadAnimation(context, R.anim.hide);
				hide.setAnimationListener(new UpdateCountAnimationListener(this, show));

				badge.startAnimation(hide);
			} else {
				updateBadge(newCount);
			}
		}
	}

	public final boolean isIndicatorVisible() {
		return indicator.getVisibility() == View.VISIBLE;
	}

	public final void stopAnimation() {
		badge.clearAnimation();
		animating = false;
	}

	public final void updateBadge(int newCount) {
		if (newCount > 0) {
			StringBuilder builder = new StringBuilder();
			int countChar = 0;
			// Counts above 99 show as 99+, so the text is always one to three characters.
			if (newCount > 99) {
				builder.append(99).append("+");
			} else {
				builder.append(newCount);
			}

			String text = builder.toString();
			countChar = text.length();

			int resId = 0;
			int width1 = DensityUtil.dipToPx(context, 18);
			int width2 = DensityUtil.dipToPx(context, 22);
			int width3 = DensityUtil.dipToPx(context, 26);

			FrameLayout.LayoutParams layoutParameters = (FrameLayout.LayoutParams) badge.getLayoutParams();
			
			final int ending_dot = context.getResources().getDimensionPixelSize(R.dimen.taskmanager_icon_suffix_width);

			int width = 0;
			// Example: 7 uses the single-digit drawable at 18 dp, 42 uses 22 dp, and 150 shows 99+
			// at 26 dp.
			if (countChar == 1) {
				resId = R.drawable.taskmanager_discover_icon_dot_1;
				width = width1;
			} else if (countChar == 2) {
				resId = R.drawable.taskmanager_discover_icon_dot;
				width = width2;
			} else if (countChar == 3) {
				resId = R.drawable.taskmanager_discover_icon_dot;
				width = width3;
			}
			layoutParameters.width = width;
			// Centers the badge on the point one suffix width from the container's left edge.
			layoutParameters.leftMargin =  ending_dot - width / 2;
			
			badge.setLayoutParams(layoutParameters);
			badge.setBackgroundResource(resId);
			badge.setText(text);
			count = newCount;
		}
	}

	public final boolean isAnimating() {
		return animating;
	}
}
