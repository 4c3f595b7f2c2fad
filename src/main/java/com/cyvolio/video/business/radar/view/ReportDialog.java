/*
 * Builds a dialog for choosing report reasons. A list view from a reused dialog layout is filled
 * by a MultiChoiceHolderViewAdapter with ReportItemHView rows, and DialogUtil supplies cancel and
 * OK buttons. Tapping a row toggles its checked state in the adapter, then notifies an optional
 * listener.
 */
package com.cyvolio.video.business.radar.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.widget.CommonDialog;

import java.util.List;

public class ReportDialog {

	private Context context;

	public ReportDialog(Context context) {
		this.context = context;
	}

	/**
	 * Each call inflates a new content view and a new adapter; the cancel and OK listeners go
	 * straight to the dialog buttons.
	 */
	public Dialog createReportDialog(int titleRes, final List<ReportItemHView.ReportItemPo> ItemPos,
			DialogInterface.OnClickListener cancelListener,
			DialogInterface.OnClickListener okListener,
			final OnItemSelectedListener onItemSelectedListener) {
		View contentView = View.inflate(context,
				R.layout.setting_dialog_video_format, null);
		// The content layout is the one used for video-format settings; only its lv_video_format
		// list is used here.
		ListView listView = ButterKnife.findById(contentView, R.id.lv_video_format);

		CommonDialog dialog = DialogUtil.createDialog(context, titleRes,
				R.string.cancel, cancelListener, R.string.ok, okListener,
				contentView);

		final MultiChoiceHolderViewAdapter adapter = new MultiChoiceHolderViewAdapter(context);
		adapter.setData(ItemPos);
		adapter.setHolderViewClass(ReportItemHView.class);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The toggle runs before the listener, so the listener sees the adapter already
				// updated.
				adapter.toggleChecked(position);
				if (onItemSelectedListener != null) {
					// position indexes ItemPos directly, which holds because no header views are
					// added to this list.
					onItemSelectedListener.onItemSelected(ItemPos.get(position), position);
				}
			}
		});

		// Refreshes the list once after data, row class and adapter are set, before the dialog is
		// returned.
		adapter.notifyDataSetChanged();
		return dialog;
	}

	/**
	 * Callback for a tapped row; it gets the item and its index, but not the new checked state.
	 */
	public interface OnItemSelectedListener {
		public void onItemSelected(ReportItemHView.ReportItemPo itemPo, int position);
	}
}
