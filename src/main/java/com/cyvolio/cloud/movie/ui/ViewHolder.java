/*
 * Holds the views of one inflated movie row, stored as the row's tag, so MovieListAdapter can
 * rebind recycled rows without repeating findViewById; it also keeps the adapter that created it.
 */
package com.cyvolio.cloud.movie.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class ViewHolder {
    public TextView actionView;
    public View bookingLayout;
    public View firstBadge;
    public TextView ratingLabelView;
    public View ratingLayout;
    public TextView ratingView;
    public View resourceLayout;
    public View secondBadge;
	public TextView titleView;
	public TextView wantWatchView;
    public TextView yearView;
    public ImageView posterView;
    final MovieListAdapter adapter;
	
	public ViewHolder(MovieListAdapter listAdapter) {
		adapter = listAdapter;
	}
}
