/*
 * Builds a dialog of four text rows stacked top to bottom, one per file action, and wires each row
 * in the constructor to dismiss the dialog and then call the matching FileListener method. The
 * listener comes later through setListener; until one is set, a tap only closes the menu.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * The menu of a long-pressed file: open, delete, rename, details. Each item closes the menu and
 * tells the listener.
 */
public class FileMenuDialog extends Dialog {
	public final TextView openItem;
	public final TextView deleteItem;
	public final TextView renameItem;
	public final TextView detailItem;
	private FileListener listener;

	public FileMenuDialog(Activity activity) {
		super(activity);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		openItem = item(activity, root, R.string.file_open);
		deleteItem = item(activity, root, R.string.file_delete);
		renameItem = item(activity, root, R.string.file_rename);
		detailItem = item(activity, root, R.string.file_detail);
		setContentView(root);
		// Each handler dismisses before calling back, so the menu is already closing when the
		// listener opens whatever comes next.
		openItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.openFile();
				}
			}
		});
		deleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.confirmDelete();
				}
			}
		});
		renameItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.rename();
				}
			}
		});
		detailItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.showDetails();
				}
			}
		});
	}

	/**
	 * The handlers read this field at click time, so a listener set or replaced after construction
	 * still takes effect.
	 */
	public void setListener(FileListener listener) {
		this.listener = listener;
	}

	/**
	 * Creates one full-width, wrap-height text row, appends it to root in call order, and returns
	 * it for wiring.
	 */
	private static TextView item(Activity activity, LinearLayout root, int text) {
		TextView view = new TextView(activity);
		view.setText(text);
		// Converts 16 dp to pixels, truncated: density 1.5 gives 24 px, and density 2.625 gives 42
		// px.
		int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
