package com.cyvolio.cloud.action.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo.SiteResouceInfo;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.bitmap.UrlImageFetcher;
import com.cyvolio.cloud.widget.undo.ContextualUndoAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The search results: each site's name (a header row, not tappable) over its resources. The first
 * page lays out every site; later pages add their resources under the last site. Results of the
 * search service (several sites, report id 0) open the resource's detail ({@link #detailMode});
 * a sniffed engine's are played or opened as BT at once.
 */
public class SearchResultAdapter extends BaseAdapter {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_RESOURCE = 1;

	/** The site names in the order their headers stand. */
	public final List<String> titleList = new ArrayList<String>();
	/** Whether a tapped resource opens its detail page. */
	public boolean detailMode;

	private final List<Object> items = new ArrayList<Object>();
	private final LayoutInflater inflater;
	private ContextualUndoAdapter<SiteResouceInfo> undoAdapter;
	private UrlImageFetcher posters;
	/** The search's answer shown; its later pages come in the same answer, a new search's in another. */
	private UnifiedSnifferData shown;

	/** A resource of the whole search's answer as the all-results list shows it. */
	public static class ResultItem {
		public String siteName;
		public String resourceId;
		public String title;
		public String fileSize;
		public String posterUrl;
	}

	public SearchResultAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	/** Rows with the resources' posters, loaded by the fetcher given. */
	public SearchResultAdapter(Context context, UrlImageFetcher posters) {
		this(context);
		this.posters = posters;
	}

	/** Lays out the sites of a whole-search answer: each name over its resources. */
	public void addSites(List<SiteInfo> sites) {
		for (SiteInfo site : sites) {
			if (site.resourceList == null || site.resourceList.isEmpty()) {
				continue;
			}
			items.add(site.siteName);
			titleList.add(site.siteName);
			for (SiteResouceInfo r : site.resourceList) {
				ResultItem item = new ResultItem();
				item.siteName = site.siteName;
				item.resourceId = r.resourceId;
				item.title = r.title;
				item.fileSize = r.fileSize;
				item.posterUrl = r.poster;
				items.add(item);
			}
		}
		notifyDataSetChanged();
	}

	/** The adapter that offers each resource row's actions (a long press). */
	public void setUndoAdapter(ContextualUndoAdapter<SiteResouceInfo> undoAdapter) {
		this.undoAdapter = undoAdapter;
	}

	public void addData(UnifiedSnifferData data) {
		if (data != shown) {
			clear();
			shown = data;
			detailMode = data.isReportIdZero();
			for (SiteInfo site : data.sites) {
				if (site.resourceList == null || site.resourceList.isEmpty()) {
					continue;
				}
				items.add(site.siteName);
				titleList.add(site.siteName);
				for (SiteResouceInfo r : site.resourceList) {
					r.siteTitle = site.siteName;
					items.add(r);
				}
			}
		} else {
			String site = titleList.isEmpty() ? "" : titleList.get(titleList.size() - 1);
			for (SiteResouceInfo r : data.resources) {
				r.siteTitle = site;
				items.add(r);
			}
		}
		notifyDataSetChanged();
	}

	/** Empties the list (a new search). */
	public void clear() {
		items.clear();
		titleList.clear();
		if (undoAdapter != null) {
			undoAdapter.dismiss();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position >= 0 && position < items.size() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position) instanceof String ? TYPE_TITLE : TYPE_RESOURCE;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !(getItem(position) instanceof String);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object item = items.get(position);
		if (item instanceof String) {
			TextView title = convertView instanceof TextView ? (TextView) convertView
					: (TextView) inflater.inflate(R.layout.search_resource_list_item_title, parent, false);
			title.setText((String) item);
			return title;
		}
		View row = convertView != null ? convertView
				: inflater.inflate(R.layout.search_resource_list_item_child, parent, false);
		if (item instanceof ResultItem) {
			ResultItem r = (ResultItem) item;
			ImageView poster = (ImageView) row.findViewById(R.id.iv_search_result_list_item_poster);
			poster.setImageResource(R.drawable.search_resource_poster_sample);
			if (posters != null && !TextUtils.isEmpty(r.posterUrl)) {
				posters.loadImage(r.posterUrl, poster, poster.getLayoutParams().width, poster.getLayoutParams().height);
			}
			((TextView) row.findViewById(R.id.tv_search_result_list_item_title_first)).setText(r.title);
			((TextView) row.findViewById(R.id.tv_search_result_list_item_title_second)).setText("");
			((TextView) row.findViewById(R.id.tv_search_result_list_item_file_size)).setText(size(r.fileSize));
			((TextView) row.findViewById(R.id.tv_search_result_list_item_source)).setText(r.siteName);
			row.findViewById(R.id.iv_search_result_list_item_next).setVisibility(View.VISIBLE);
			return row;
		}
		SiteResouceInfo r = (SiteResouceInfo) item;
		((ImageView) row.findViewById(R.id.iv_search_result_list_item_poster)).setImageResource(r.getPlaceholderRes());
		((TextView) row.findViewById(R.id.tv_search_result_list_item_title_first)).setText(r.title);
		((TextView) row.findViewById(R.id.tv_search_result_list_item_title_second))
				.setText(r.hasTorrentUrl() ? "BT" : r.sourceUrl);
		((TextView) row.findViewById(R.id.tv_search_result_list_item_file_size)).setText(size(r.fileSize));
		((TextView) row.findViewById(R.id.tv_search_result_list_item_source)).setText(r.siteTitle);
		row.findViewById(R.id.iv_search_result_list_item_next).setVisibility(detailMode ? View.VISIBLE : View.GONE);
		return row;
	}

	private String size(String fileSize) {
		if (TextUtils.isEmpty(fileSize)) {
			return "";
		}
		try {
			return AppUtils.formatFileSize(Long.parseLong(fileSize.trim()), 0);
		} catch (NumberFormatException e) {
			return fileSize;
		}
	}
}
