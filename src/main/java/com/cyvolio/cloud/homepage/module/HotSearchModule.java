package com.cyvolio.cloud.homepage.module;

import android.os.Message;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.homepage.view.TagGroup;
import com.cyvolio.cloud.homepage.view.TextTag;
import com.cyvolio.cloud.model.protocol.search.HotKeyRequest;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.thunderutils.HandlerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The search service's hot words as tags (two rows at most); a tap searches the word. The words
 * are read when the page first comes to the front, and again on a later resume if that read failed.
 */
public class HotSearchModule extends HomeModule implements HandlerUtil.MessageCallback, TagGroup.OnTagClickListener {
	static final int MSG_HOT_KEYS = 563346;
	static final int MSG_NO_HOT_KEYS = 563347;

	private final TagGroup tagGroup;
	private final HandlerUtil.MessageHandler handler = new HandlerUtil.MessageHandler(this);
	private boolean loading;
	private boolean loaded;

	public HotSearchModule(BaseActivity activity) {
		super(activity, true, R.string.homepage_title_hot_search);
		tagGroup = new TagGroup(activity);
	}

	@Override
	protected String name() {
		return "hot_search";
	}

	@Override
	public void resume() {
		super.resume();
		if (!loaded && !loading) {
			loading = true;
			new HotKeyRequest(handler, null).requestHotKeys();
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMsg(Message msg) {
		loading = false;
		if (msg.what == MSG_HOT_KEYS && msg.obj instanceof List && !((List<?>) msg.obj).isEmpty()) {
			loaded = true;
			List<TagGroup.TagItem> tags = new ArrayList<TagGroup.TagItem>();
			for (HotKeyWord word : (List<HotKeyWord>) msg.obj) {
				tags.add(new TextTag(word.getKey()));
			}
			tagGroup.setTags(tags, this, 2);
			show(tagGroup);
		}
	}

	@Override
	public void onTagClick(View childView, TagGroup.TagItem tagItem) {
		search(tagItem.getText());
	}
}
