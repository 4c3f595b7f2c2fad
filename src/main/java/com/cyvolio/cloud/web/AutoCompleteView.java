package com.cyvolio.cloud.web;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyvolio.cloud.model.HistoryItem;
import com.cyvolio.cloud.model.HistoryManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The browser's address suggestions: while the address bar is edited, the visited pages whose
 * title or address holds the typed text; tapping one hands its address to the listener. The clear
 * button of the bar shows while it has text.
 */
public class AutoCompleteView extends ListView {

	/** A suggestion was chosen. */
	public interface OnSuggestItemListener {
		void onSuggestItem(String url);
	}

	/** A touch on the list (the screen hides the keyboard). */
	public interface TouchCallback {
		void onTouched();
	}

	TouchCallback mTouchCallback;
	private EditText input;
	private ImageView clearButton;
	private OnSuggestItemListener listener;
	private final List<HistoryItem> items = new ArrayList<HistoryItem>();
	private final ArrayAdapter<String> adapter;

	public AutoCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_2, android.R.id.text1) {
			@Override
			public View getView(int position, View convertView, android.view.ViewGroup parent) {
				View view = super.getView(position, convertView, parent);
				((android.widget.TextView) view.findViewById(android.R.id.text2)).setText(items.get(position).url);
				return view;
			}
		};
		setAdapter(adapter);
		setVisibility(View.GONE);
		setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listener != null) {
					listener.onSuggestItem(items.get(position).url);
				}
			}
		});
	}

	/** The address bar, its go button and its clear button. */
	public void bind(EditText input, Button goButton, ImageView clearButton) {
		this.input = input;
		this.clearButton = clearButton;
	}

	public void setOnSuggestItemListener(OnSuggestItemListener listener) {
		this.listener = listener;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}

	/** Suggestions for the bar's text. */
	public void refresh() {
		String text = input == null ? "" : input.getText().toString().trim();
		if (clearButton != null) {
			clearButton.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
		}
		items.clear();
		items.addAll(HistoryManager.getInstance().find(text));
		adapter.clear();
		for (HistoryItem item : items) {
			adapter.add(item.title);
		}
	}
}
