package com.cyvolio.cloud.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;
import com.cyvolio.video.business.browser.searchengine.SearchEnginePo;

/**
 * The XlShare browser's address dialog: the page's address to change, or keywords, which are
 * searched with the chosen search engine. Tells the address to open with how it was given
 * (2: typed).
 */
public class UrlInputDialog extends Dialog {

	public interface OnFinishListener {
		void onFinishDialog(String result, int action_id);
	}

	/** The address was typed in the dialog. */
	public static final int ACTION_TYPED = 2;

	private final SearchEngineManager engines;
	final EditText input;
	private OnFinishListener listener;
	/** What is typed is searched (else an address is opened as it is). */
	boolean keywordMode;

	public UrlInputDialog(Context context, int theme, SearchEngineManager engines) {
		super(context, theme);
		this.engines = engines;
		setContentView(R.layout.browser_input_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		input = (EditText) findViewById(R.id.browser_dialog_input);
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() != KeyEvent.ACTION_DOWN) {
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_GO
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					submit();
					return true;
				}
				return false;
			}
		});
		findViewById(R.id.browser_dialog_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	public void setOnFinishListener(OnFinishListener listener) {
		this.listener = listener;
	}

	/** Opens the dialog with the page's address (null: empty); in keyword mode what is typed is searched. */
	public void show(boolean keywordMode, String url) {
		this.keywordMode = keywordMode;
		input.setHint(keywordMode ? R.string.browser_search_hint : R.string.url_hint);
		input.setText(url == null ? "" : url);
		input.selectAll();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		show();
	}

	private void submit() {
		String text = input.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		String result = keywordMode || !looksLikeAddress(text) ? searchUrl(engines, text) : text;
		dismiss();
		if (listener != null) {
			listener.onFinishDialog(result, ACTION_TYPED);
		}
	}

	/** An address has a scheme ("ed2k://", "magnet:?"), or a dot and no blank ("example.com/a"). */
	static boolean looksLikeAddress(String text) {
		return text.contains("://") || text.startsWith("magnet:") || (text.indexOf('.') > 0 && !text.contains(" "));
	}

	/** The chosen engine's search page for the keywords, or the keywords as they are when no engine is known. */
	private static String searchUrl(SearchEngineManager engines, String keywords) {
		SearchEnginePo engine = engines == null ? null : engines.getCurrentSearchEngine();
		return engine == null || engine.url == null ? keywords : engine.getUrlByKeyword(keywords);
	}
}
