package com.cyvolio.cloud.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;

/**
 * The XlShare browser's resource search dialog: keywords searched with the chosen search engine;
 * tells the search page's address.
 */
public class SearchResourceDialog extends Dialog {

	public interface OnFinishListener {
		void onFinishDialog(String result);
	}

	private final SearchEngineManager engines;
	private final EditText input;
	private OnFinishListener listener;

	public SearchResourceDialog(Context context, int theme, SearchEngineManager engines) {
		super(context, theme);
		this.engines = engines;
		setContentView(R.layout.browser_input_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		input = (EditText) findViewById(R.id.browser_dialog_input);
		input.setHint(R.string.kb6_search_hint);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_GO
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					submit();
					return true;
				}
				return false;
			}
		});
		Button go = (Button) findViewById(R.id.browser_dialog_go);
		go.setText(R.string.kb6_search);
		go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	private void submit() {
		String keywords = input.getText().toString().trim();
		if (keywords.length() == 0) {
			return;
		}
		dismiss();
		if (listener != null) {
			listener.onFinishDialog(UrlInputDialog.searchUrl(engines, keywords));
		}
	}
}
