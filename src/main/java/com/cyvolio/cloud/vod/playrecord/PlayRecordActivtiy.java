/*
 * Shows the stored play records in a list, with an edit mode for deleting some of them and an
 * action for clearing all of them. Each onResume starts LoadRecordsThread, which reads the records
 * off the main thread and hands them to RefreshHandler to swap into records and redraw. The
 * listeners in this package share records, selectedRecords, editMode and adapter. They call back
 * into setEditMode, setActionsEnabled and updateEmptyState to keep the edit bar, delete action,
 * clear action and empty view in step. Records that need a play address are requested through
 * ActionManager with taskLock and downloadCallback.
 */
package com.cyvolio.cloud.vod.playrecord;

import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.util.task.TaskCallbackAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlayRecordActivtiy extends BaseActivity implements View.OnClickListener {

	RecordManager recordManager;
	private ListView listView;
	RecordAdapter adapter;
	private RelativeLayout editBar;
	private ImageView actionIcon;
	private TextView actionText;
	private View emptyView;
	private ListItemViews titleBar;
	
	// what of the message sent once the records are loaded
	private final int refreshWhat = 1000;
	
	/**
	 * Backs the adapter. RefreshHandler may swap this list for a loaded one, so readers fetch the
	 * field on every use.
	 */
	List<PlayRecord> records = new ArrayList<PlayRecord>();
	/**
	 * Records ticked in edit mode. The list is cleared whenever edit mode is entered or left, and
	 * delete is enabled only while it is non-empty.
	 */
	List<PlayRecord> selectedRecords = new ArrayList<PlayRecord>();
	
	/**
	 * True while rows show checkboxes and the delete bar is visible; row taps then toggle the
	 * selection instead of playing.
	 */
	boolean editMode = false;
	
	/**
	 * Identity key for play-address requests, passed both to ActionManager.requestPlay and to
	 * cancel so that both refer to the same object.
	 */
	Object taskLock = new Object();

	/**
	 * Static so that PlayRecordResultCallback can reach the loading dialog. The item and
	 * play-button listeners set it, and the callback clears it when the result arrives.
	 */
	static CommonLoadingDialog loadingDialog;
	
    final TaskCallbackAdapter downloadCallback = new PlayRecordResultCallback(this);
	
	/**
	 * Enables or disables the delete bar's icon and text together.
	 */
	final void setActionsEnabled(boolean enabled) {
		actionIcon.setEnabled(enabled);
		actionText.setEnabled(enabled);
	}
	
	/**
	 * With records, shows the clear-all action and hides the empty view. With none, hides and
	 * disables clear-all and shows the empty view.
	 */
	final void updateEmptyState() {
		if (records.size() > 0) {
			titleBar.subtitleText.setVisibility(View.VISIBLE);
			titleBar.subtitleText.setEnabled(true);
			emptyView.setVisibility(View.GONE);
		} else {
			titleBar.subtitleText.setVisibility(View.GONE);
			titleBar.subtitleText.setEnabled(false);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Entering happens only once, so a repeated true keeps the current selection. Leaving always
	 * clears the selection and hides the edit bar. Clear-all is disabled while editing, and every
	 * change redraws so rows switch between checkbox and play button.
	 */
	final void setEditMode(boolean edit) {
		if (edit) {
			if (!editMode) {
				selectedRecords.clear();
				editBar.setVisibility(View.VISIBLE);
				setActionsEnabled(false);
				titleBar.subtitleText.setEnabled(false);
				editMode = true;
				adapter.notifyDataSetChanged();
			}
		} else {
			selectedRecords.clear();
			editBar.setVisibility(View.GONE);
			titleBar.subtitleText.setEnabled(true);
			editMode = false;
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back_btn:
			if (editMode) {
				setEditMode(false);
			} else {
				finish();
			}
			break;
		case R.id.play_delete:
			if (editMode) {
				// count is fixed here and passed to DeleteSelectedListener, which deletes that
				// many entries from the front of selectedRecords.
				final int count = selectedRecords.size();
				if (count > 0) {
					ConfirmDialog dlg = new ConfirmDialog(this);
					dlg.setContentText(getString(R.string.play_record_delete_confirm_message, count));
					dlg.setConfirmListener(new DeleteSelectedListener(this, count));
					dlg.show();
				}
			}
			break;
		// Asks for confirmation before ClearAllListener removes every record.
		case R.id.subtitle_text:
			ConfirmDialog dlg = new ConfirmDialog(this);
			dlg.setContentText(getString(R.string.play_record_clear_confirm_message));
			dlg.setConfirmListener(new ClearAllListener(this));
			dlg.show();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.play_record);
		listView = (ListView) findViewById(R.id.record_list);
		adapter = new RecordAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new ItemLongClickListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));
		
		// The delete bar has the id play_delete, so its clicks reach the play_delete case of
		// onClick.
		editBar = (RelativeLayout) findViewById(R.id.play_delete);
		editBar.setOnClickListener(this);
		editBar.setVisibility(View.GONE);
		
		actionIcon = (ImageView) findViewById(R.id.play_delete_icon);
		actionText = (TextView) findViewById(R.id.play_delete_text);
		
		emptyView = findViewById(R.id.history_empty);
		emptyView.setVisibility(View.GONE);
		
		titleBar = new ListItemViews(this);
		titleBar.titleText.setText(getString(R.string.record_title));
		titleBar.subtitleText.setVisibility(View.VISIBLE);
		titleBar.subtitleText.setText(getString(R.string.play_record_clear));
		titleBar.subtitleText.setTextColor(getResources().getColor(
				R.color.clear_history_color));
		titleBar.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(
						R.dimen.w480_play_record_clear_textsize));
		titleBar.subtitleText.getLayoutParams().width = getResources()
				.getDimensionPixelSize(R.dimen.w480_play_record_width);
		titleBar.subtitleText.getLayoutParams().height = getResources()
				.getDimensionPixelSize(R.dimen.w480_play_record_height);
		titleBar.subtitleText.setOnClickListener(this);
		titleBar.backButton.setOnClickListener(this);
		
		// records is still empty here, so the empty view shows until the load started in onResume
		// arrives.
		updateEmptyState();

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// In edit mode any key leaves edit mode and is consumed. Outside it only Back is handled,
		// by finishing; other keys return false.
		if (editMode) {
			setEditMode(false);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	public void onResume() {
		// recordManager is set before the thread starts because LoadRecordsThread reads its
		// recordDao.
		recordManager = RecordManager.getInstance();
		LoadRecordsThread thread = new LoadRecordsThread(this);
		thread.start();
		super.onResume();
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so load results are handled
	 * there.
	 */
	Handler handler = new RefreshHandler(this);

}
