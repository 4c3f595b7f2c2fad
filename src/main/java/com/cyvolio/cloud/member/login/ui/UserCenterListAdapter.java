/*
 * Backs the user-centre detail list. The activity's detailType picks the list behind it (1
 * favourites, 2 history, 3 subscriptions), and the runtime type of each item decides how its row
 * is filled and wired. PayItem rows show name and url, ActivityItem rows show name and detail, and
 * CinemaItem rows show name and progress. A row tap opens the item and the row's delete button
 * removes it, each through the matching static helper on UserCenterDetailActivity. The list is
 * looked up again on every call, so the rows always follow the current detailType.
 */
package com.cyvolio.cloud.member.login.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.ActivityItem;
import com.cyvolio.cloud.model.CinemaItem;
import com.cyvolio.cloud.model.PayItem;

import java.util.List;

/**
 * Rows of the user centre list the screen shows (favourite sites, activities or subscriptions,
 * by its detail type): name and detail line; a tap opens the item, the button deletes it.
 */
final class UserCenterListAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private final UserCenterDetailActivity activity;

	UserCenterListAdapter(Context context, UserCenterDetailActivity activity) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
	}

	/**
	 * Any other detailType returns null, which getCount turns into zero rows.
	 */
	private List<?> items() {
		switch (activity.detailType) {
		case 1:
			return activity.favoriteItems;
		case 2:
			return activity.historyItems;
		case 3:
			return activity.subscriptionItems;
		default:
			return null;
		}
	}

	@Override
	public int getCount() {
		List<?> items = items();
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		// There is no null check here, so this must only be called for positions below getCount,
		// which is zero when items() is null.
		return items().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so both listeners are set again on every call; otherwise a reused row
		// would act on the item it showed before.
		View view = convertView != null ? convertView
				: inflater.inflate(R.layout.user_center_detail_item, parent, false);
		final Object item = getItem(position);
		TextView name = (TextView) view.findViewById(R.id.user_center_item_name);
		TextView detail = (TextView) view.findViewById(R.id.user_center_item_detail);
		if (item instanceof PayItem) {
			name.setText(((PayItem) item).name);
			detail.setText(((PayItem) item).url);
		} else if (item instanceof ActivityItem) {
			name.setText(((ActivityItem) item).name);
			detail.setText(((ActivityItem) item).detail);
		} else if (item instanceof CinemaItem) {
			name.setText(((CinemaItem) item).name);
			detail.setText(((CinemaItem) item).progress);
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item instanceof PayItem)
					UserCenterDetailActivity.openFavorite(activity, (PayItem) item);
				else if (item instanceof ActivityItem)
					UserCenterDetailActivity.openActivity(activity, (ActivityItem) item);
				else if (item instanceof CinemaItem)
					UserCenterDetailActivity.openSubscription(activity, (CinemaItem) item);
			}
		});
		view.findViewById(R.id.user_center_item_delete).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item instanceof PayItem)
					UserCenterDetailActivity.deleteFavorite(activity, (PayItem) item);
				else if (item instanceof ActivityItem)
					UserCenterDetailActivity.deleteActivity(activity, (ActivityItem) item);
				else if (item instanceof CinemaItem)
					UserCenterDetailActivity.deleteSubscription(activity, (CinemaItem) item);
			}
		});
		return view;
	}
}
