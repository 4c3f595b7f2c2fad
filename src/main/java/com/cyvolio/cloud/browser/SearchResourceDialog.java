package com.cyvolio.cloud.browser;

import android.content.Context;
import android.widget.Button;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;

/**
 * The XlShare browser's resource search dialog: the address dialog kept in keyword mode, so what
 * is typed is searched with the chosen search engine; tells the search page's address.
 */
public class SearchResourceDialog extends UrlInputDialog {

	public interface OnFinishListener {
		void onFinishDialog(String result);
	}

	public SearchResourceDialog(Context context, int theme, SearchEngineManager engines) {
		super(context, theme, engines);
		keywordMode = true;
		input.setHint(R.string.browser_search_hint);
		((Button) findViewById(R.id.browser_dialog_go)).setText(R.string.search);
	}

	public void setOnFinishListener(final OnFinishListener listener) {
		setOnFinishListener(listener == null ? null : new UrlInputDialog.OnFinishListener() {
			@Override
			public void onFinishDialog(String result, int action_id) {
				listener.onFinishDialog(result);
			}
		});
	}
}
