package com.cyvolio.cloud.action.search;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo.SiteResouceInfo;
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
	private final Context context;
	private ContextualUndoAdapter<SiteResouceInfo> undoAdapter;

	public SearchResultAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/** The adapter that offers each resource row's actions (a long press). */
	public void setUndoAdapter(ContextualUndoAdapter<SiteResouceInfo> undoAdapter) {
		this.undoAdapter = undoAdapter;
	}

	public void addData(UnifiedSnifferData data) {
		if (items.isEmpty()) {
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
		return getItem(position) instanceof SiteResouceInfo;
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
			return Formatter.formatFileSize(context, Long.parseLong(fileSize.trim()));
		} catch (NumberFormatException e) {
			return fileSize;
		}
	}
}
