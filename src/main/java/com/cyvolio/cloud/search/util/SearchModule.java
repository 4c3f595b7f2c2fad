package com.cyvolio.cloud.search.util;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.module.HomeModule;
import com.cyvolio.cloud.homepage.view.TagGroup;
import com.cyvolio.cloud.homepage.view.TextTag;
import com.cyvolio.cloud.search.SearchHistory;
import com.cyvolio.cloud.search.SearchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The home's recent searches: the search history's words as tags (newest first, two rows); a tap
 * searches again. Read again when the page comes back to the front and on a forced refresh; hidden
 * while the history is empty.
 */
public class SearchModule extends HomeModule implements TagGroup.OnTagClickListener {
	private final TagGroup tagGroup;
	private boolean released;

	public SearchModule(BaseActivity activity, boolean divider) {
		super(activity, divider, R.string.homepage_title_search_history);
		tagGroup = new TagGroup(activity);
	}

	@Override
	protected String name() {
		return "search_history";
	}

	/** Reads the history again; without force only when the module was not filled yet. */
	public void refresh(boolean force) {
		if (released || (!force && tagGroup.getChildCount() > 0)) {
			return;
		}
		List<TagGroup.TagItem> tags = new ArrayList<TagGroup.TagItem>();
		List<SearchItem> items = SearchHistory.getInstance().getItems();
		if (items != null) {
			for (SearchItem item : items) {
				tags.add(new TextTag(item.text));
			}
		}
		tagGroup.setTags(tags, this, 2);
		show(tags.isEmpty() ? null : tagGroup);
	}

	@Override
	public void resume() {
		refresh(true);
		super.resume();
	}

	/** The page is gone: the module empties and reads no more. */
	public void release() {
		released = true;
		tagGroup.removeAllViews();
		show(null);
	}

	@Override
	public void onTagClick(View childView, TagGroup.TagItem tagItem) {
		search(tagItem.getText());
	}
}
