/*
 * Adapts a HotKeyWord list to suggestion rows, each showing the key and a type text derived from
 * its hot value. An item marked clicked is drawn as the third-party row, with a cached icon and
 * highlighted text. setItems keeps the caller's list itself rather than a copy, so later changes
 * to that list show up on the next notify.
 */
package com.cyvolio.cloud.web;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.util.AdvertiseInfo;
import com.cyvolio.cloud.util.CachedImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据
 */
final class SearchSuggestAdapter extends BaseAdapter {
	
	/**
	 * 搜索browser
	 */
	final SearchResultBrowserActivity activity;

	public SearchSuggestAdapter(SearchResultBrowserActivity activity) {
		this.activity = activity;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<HotKeyWord>();
	}
	/**
	 * 行视图的inflater.
	 */
	private LayoutInflater inflater;
	/**
	 * 数据项.
	 */
	private List<HotKeyWord> items;
	/**
	 * 设置数据项。
	 *
	 * @param items 数据项。
	 */
	public final void setItems(final List<HotKeyWord> items) {
		// A null list becomes empty, so getCount and getView never read a null list.
		if (items == null) {
			this.items = new ArrayList<HotKeyWord>();
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(final int position) {
		return position;
	}

	@Override
	public final long getItemId(final int position) {
		return position;
	}

	@Override
	public final View getView(final int position, final View convertView,
							  final ViewGroup parent) {
		View view = convertView;
		SuggestViewHolder holder;
		// 重用ConvertView，提高效率。
		if (view == null) {
			view = inflater.inflate(R.layout.asso_item_layout, null);
			holder = new SuggestViewHolder(activity, (byte) 0);
			holder.icon = (ImageView) view.findViewById(R.id.suggest_icon);
			holder.title = (TextView) view.findViewById(R.id.suggest_title);
			holder.subtitle = (TextView) view.findViewById(R.id.suggest_subtitle);
			view.setTag(holder);
		} else {
			holder = (SuggestViewHolder) view.getTag();
		}

		HotKeyWord item = items.get(position);
		// This title is overwritten in both branches below.
		holder.title.setText(items.get(position).getKey());
		holder.subtitle.setText(SearchResultBrowserActivity.getTypeText(activity, items.get(position).getHot()));
		holder.title.setGravity(Gravity.CENTER_VERTICAL);
		if(item.isClicked()) {
			// mHandler is passed to the loader, and the list refreshes when ResultMessageHandler
			// gets MSG_IMAGE_LOADED. Until the bitmap is cached, the icon stays hidden.
			AdvertiseInfo ai = CachedImageLoader.getInstance().loadImage(HotKeyWord.getThirdIcon(), activity.mHandler, null, 0);
			if(ai != null && ai.bitmap!= null){
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageBitmap(ai.bitmap);
			}else{
				holder.icon.setVisibility(View.GONE);
			}
			String textTotal = "在\""+ HotKeyWord.getThirdName() +"\"中搜索";
			SpannableString spanText = new SpannableString(textTotal);
			// The span covers only the name inside the quotes. For a name "Abc", the text is
			// 在"Abc"中搜索, start is 2 and end is 5.
			int start = textTotal.indexOf(HotKeyWord.getThirdName());
			int end = start + HotKeyWord.getThirdName().length();
			spanText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.xllive_color_1)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.title.setText(spanText);
		}else{
			// Hides the icon again on recycled rows that last showed the third-party entry.
			holder.icon.setVisibility(View.GONE);
			holder.title.setText(item.getKey());
		}

		return view;
	}
}
