/*
 * Caches the child views of one inflated resource card, so rebinding a recycled card needs no
 * findViewById calls; the adapter stores it as the card's tag.
 */
package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder {
	public TextView titleLeft;
	public TextView titleRight;
	public TextView sourceText;
	public TextView countText;
	public View leftLayout;
	public ImageView leftImage;
	public View rightLayout;
	public ImageView rightImage;
	public TextView rightTitle;
	public TextView rightSubtitle;
	public TextView commentCount;
	public LinearLayout commentButton;
	public LinearLayout likeLayout;
	public View divider;
	public ImageView avatarLeft;
	public ImageView likeIcon;
	public View likeArea;
	public TextView likeCount;
	public View firstCommentRow;
	public TextView firstCommentText;
	public View firstCommentDivider;
	public View secondCommentRow;
	public TextView secondCommentText;
	public View secondCommentDivider;

	final ResourceDynGroupAdapter owner;

	private ViewHolder(ResourceDynGroupAdapter owner) {
		this.owner = owner;
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one, giving the
	 * adapter a way to create holders.
	 */
	ViewHolder(ResourceDynGroupAdapter adapter, byte arg1) {
		this(adapter);
	}
}
