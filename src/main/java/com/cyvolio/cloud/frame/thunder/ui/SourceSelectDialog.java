package com.cyvolio.cloud.frame.thunder.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.cyvolio.cloud.R;

/**
 * Asks once, before a first reservation, whether to reserve the film: the app then tells the user
 * when its resources come. Confirm tells the callback and closes; cancel only closes.
 */
public class SourceSelectDialog extends Dialog implements View.OnClickListener {
	private SelectionCallback callback;

	public SourceSelectDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.movie_reserve_dialog);
		findViewById(R.id.movie_reserve_confirm).setOnClickListener(this);
		findViewById(R.id.movie_reserve_cancel).setOnClickListener(this);
	}

	public void setCallback(SelectionCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.movie_reserve_confirm && callback != null) {
			callback.onConfirm();
		}
		dismiss();
	}
}
