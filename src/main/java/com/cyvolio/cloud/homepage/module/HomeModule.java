package com.cyvolio.cloud.homepage.module;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.data.HomeData;
import com.cyvolio.cloud.image.ImageLoader;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.model.protocol.search.HotKeyRequest;
import com.cyvolio.cloud.search.SearchHistory;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.WebLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of the home page: a titled block (layout homepage_module) that stays hidden until it
 * has something to show. While the page is in front (between resume and pause) a module that shows
 * reports it was seen; taps on its entries open their pages or searches, reported as clicks.
 */
public abstract class HomeModule {
	protected final BaseActivity activity;
	protected final View root;
	protected final TextView titleView;
	protected final LinearLayout tabs;
	protected final FrameLayout content;
	private boolean resumed;

	protected HomeModule(BaseActivity activity, boolean divider, int titleRes) {
		this.activity = activity;
		root = LayoutInflater.from(activity).inflate(R.layout.homepage_module, null);
		root.findViewById(R.id.homepage_module_divider).setVisibility(divider ? View.VISIBLE : View.GONE);
		titleView = (TextView) root.findViewById(R.id.homepage_module_title);
		titleView.setText(titleRes);
		tabs = (LinearLayout) root.findViewById(R.id.homepage_module_tabs);
		content = (FrameLayout) root.findViewById(R.id.homepage_module_content);
	}

	/** The module's name in reports. */
	protected abstract String name();

	public void attachTo(ViewGroup parent) {
		parent.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public View getView() {
		return root;
	}

	/** Shows the module with its content, or hides it when there is none. */
	protected void show(View view) {
		content.removeAllViews();
		if (view == null) {
			root.setVisibility(View.GONE);
			return;
		}
		content.addView(view);
		root.setVisibility(View.VISIBLE);
		reportShown();
	}

	public void resume() {
		resumed = true;
		reportShown();
	}

	public void pause() {
		resumed = false;
	}

	private void reportShown() {
		if (resumed && root.getVisibility() == View.VISIBLE) {
			StatReporter.send("homepage_module_show", name());
		}
	}

	/** Opens an entry's page. */
	protected void open(HomeData.Item item) {
		StatReporter.send("homepage_module_click", name(), item.title);
		WebLauncher.open(activity, item.url, item.title);
	}

	/** Searches for a keyword (kept in the search history). */
	protected void search(String keyword) {
		StatReporter.send("homepage_module_click", name(), keyword);
		SearchHistory.getInstance().insert(keyword, System.currentTimeMillis(), 0);
		BrowserUtil.getInstance().openSearch(activity, HotKeyRequest.buildSearchUrl(keyword, 0), keyword, "homepage");
	}

	/** Category tabs over the content; a tap selects the tab and hands its position to the listener. */
	protected void showTabs(List<HomeData.Category> categories, final TabListener listener) {
		tabs.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			final int position = i;
			TextView tab = new TextView(activity);
			tab.setText(categories.get(i).name);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(0, 12, 0, 12);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(position);
					listener.onTab(position);
				}
			});
			tabs.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		tabs.setVisibility(categories.size() > 1 ? View.VISIBLE : View.GONE);
		selectTab(0);
	}

	protected void selectTab(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? 0xFF1A8CE8 : 0xFF666666);
		}
	}

	public interface TabListener {
		void onTab(int position);
	}

	/** A row of an entry: its picture (when it has one), title and line of text; a tap opens it. */
	protected View row(final HomeData.Item item) {
		LinearLayout row = new LinearLayout(activity);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setPadding(0, 8, 0, 8);
		if (item.image != null && item.image.length() > 0) {
			ImageView image = new ImageView(activity);
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			image.setBackgroundColor(0xFFDDDDDD);
			ImageLoader.getInstance().displayImage(item.image, image, null);
			int size = Math.round(64 * activity.getResources().getDisplayMetrics().density);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.rightMargin = size / 6;
			row.addView(image, lp);
		}
		LinearLayout texts = new LinearLayout(activity);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.addView(text(item.title, 15, 0xFF333333));
		if (item.desc != null && item.desc.length() > 0) {
			texts.addView(text(item.desc, 12, 0xFF999999));
		}
		row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(item);
			}
		});
		return row;
	}

	protected TextView text(String text, int sp, int color) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextSize(sp);
		view.setTextColor(color);
		view.setSingleLine(true);
		return view;
	}

	/** Rows of entries, one under the other. */
	protected View rows(List<HomeData.Item> items) {
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		for (HomeData.Item item : items) {
			list.addView(row(item));
		}
		return list;
	}

	/**
	 * Grid cells of entries: a picture view the module gives (sized by its grid) over the title;
	 * a tap opens the entry.
	 */
	protected abstract static class ItemAdapter extends BaseAdapter {
		private final Context context;
		private List<HomeData.Item> items = new ArrayList<HomeData.Item>();

		protected ItemAdapter(Context context) {
			this.context = context;
		}

		public void setItems(List<HomeData.Item> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		/** The picture view of a cell. */
		protected abstract View newPicture(Context context, HomeData.Item item);

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public HomeData.Item getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeData.Item item = getItem(position);
			LinearLayout cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			View picture = newPicture(context, item);
			if (picture != null) {
				cell.addView(picture, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			TextView title = new TextView(context);
			title.setText(item.title);
			title.setSingleLine(true);
			title.setTextColor(0xFF333333);
			cell.addView(title);
			return cell;
		}
	}
}
