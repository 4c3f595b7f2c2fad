/*
 * The header and the site name are stored by the setters and copied into the views in onStart, so
 * values set between showings appear the next time the dialog is shown. Tapping the site name
 * dismisses the dialog and reports that name to the listener.
 */
package com.cyvolio.cloud.reader.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/** Tells which site the chapter shown comes from; tapping the site hands it to the listener. */
public class SourceChooserDialog extends Dialog implements View.OnClickListener {

	public interface OnSourceSelectListener {
		void onSourceSelected(String source);
	}

	private String header;
	private String currentSource;
	private OnSourceSelectListener listener;

	public SourceChooserDialog(Activity activity) {
		super(activity);
		// The window feature is requested before onCreate sets the content view, as the platform
		// requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xlreader_source_dialog);
		findViewById(R.id.xlreader_source_name).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((TextView) findViewById(R.id.xlreader_source_header)).setText(header);
		((TextView) findViewById(R.id.xlreader_source_name)).setText(currentSource);
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setCurrentSource(String source) {
		this.currentSource = source;
	}

	public void setSourceSelectListener(OnSourceSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes first, so the dialog closes even when there is no listener or the site
		// name is null or empty.
		dismiss();
		if (listener != null && currentSource != null && currentSource.length() > 0) {
			listener.onSourceSelected(currentSource);
		}
	}
}
