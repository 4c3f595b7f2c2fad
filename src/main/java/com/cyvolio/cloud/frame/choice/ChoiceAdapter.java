/*
 * Feeds ChoiceItem rows to a list view and picks one of four renderers by each row's type code.
 * setItems copies rows into the adapter's own list. getItemTypeAt folds the type codes into view
 * types 0 to 3. createItemView reuses a view only when its stored view type matches, and bindItem
 * then builds the matching renderer to fill or create that view. Call setHeaderView before banner
 * rows are bound, because its value is handed to each banner renderer.
 */
package com.cyvolio.cloud.frame.choice;

import android.view.LayoutInflater;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.frame.friend.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class ChoiceAdapter extends BaseListAdapter<ChoiceItem> {
	public static final String TAG2 = ChoiceAdapter.class.getSimpleName();

	private BaseActivity activity;
	private View headerView;

	private List<ChoiceItem> choiceItems = new ArrayList<ChoiceItem>();


	public ChoiceAdapter(BaseActivity activity) {
		super(activity);
		this.activity = activity;
	}

	/**
	 * A fresh renderer is built on every call. The image loader, display options and canLoadImages
	 * come from BaseListAdapter. Type codes other than 1 to 7 throw.
	 */
	private View bindItem(ChoiceItem bindData, View inflatedView) {
		LayoutInflater mInflater = LayoutInflater.from(activity);
		View targetView = null;

		// type 1: banner; 2, 5, 6: three pictures; 3, 4: function; 7: subject
		ChoiceRenderer viewRenderer;
		if (bindData.type == 1) {
			viewRenderer = new ChoiceGroupRenderer(headerView);
		} else if (bindData.type == 2
				|| bindData.type == 5
				|| bindData.type == 6) {
			viewRenderer = new ChoiceThreePicRenderer();
		} else if (bindData.type == 3
				|| bindData.type == 4) {
			viewRenderer = new ChoiceFunctionRenderer();
		} else if (bindData.type == 7) {
			viewRenderer = new ChoiceSubjectRenderer();
		} else
			throw new RuntimeException("viewType not exsit");

		// The last argument is true exactly when canLoadImages() returns false.
		targetView = viewRenderer.render(activity, bindData, inflatedView,
				imageLoader, displayOptions, canLoadImages() ? false : true);
		return targetView;
	}

	@Override
	protected final View createItemView(int position, View convertView) {
		final ChoiceItem object = (ChoiceItem) getItem(position);
		final int type = getItemViewType(position);

		// A null item, as getItemData returns for an out-of-range position, leaves convertView
		// untouched.
		if (object != null) {
			// Views created below get this tag, which the unboxing relies on. A view of another
			// type, for example a banner view offered for a function row, is rebuilt instead of
			// reused.
			boolean isReusable = (convertView != null && type == (Integer) convertView
					.getTag(R.id.item_viewType_tag));
			if (isReusable) {
				convertView = bindItem(object, convertView);
			} else {
				convertView = bindItem(object, null);
				// set the view type
				convertView.setTag(R.id.item_viewType_tag, type);
			}
		}
		return convertView;
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	/**
	 * items must be non-null. The entries are copied, so later changes to the caller's list do not
	 * show here.
	 */
	public void setItems(List<ChoiceItem> items) {
		choiceItems.clear();
		choiceItems.addAll(items);
	}

	@Override
	protected final int getItemCount() {
		return choiceItems.size();
	}

	@Override
	protected final Object getItemData(int position) {
		if (position < 0 || position >= getCount()) {
			return null;
		} else {
			return choiceItems.get(position);
		}
	}

	@Override
	protected final long getItemIdAt(int position) {
		// The position doubles as the id, so ids follow order, not content.
		return position;
	}

	@Override
	protected final int getViewTypeTotal() {
		return 4;
	}

	@Override
	protected final int getItemTypeAt(int position) {
		// Example: 2, 5, 6 and any other code become 1; 3 and 4 share 3; 7 becomes 2; the banner 1
		// becomes 0. This matches the four types getViewTypeTotal declares.
		int viewType = choiceItems.get(position).type;

		if (viewType == 1) {
			viewType = 0;
		} else if (viewType == 3
				|| viewType == 4) {
			viewType = 3;
		} else if (viewType == 7) {
			viewType = 2;
		} else {
			viewType = 1;
		}
		return viewType;
	}

	@Override
	public final void init() {
	}
}
