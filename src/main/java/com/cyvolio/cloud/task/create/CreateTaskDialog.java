/*
 * Keeps the used links in a preferences file of its own as one string, one link per line. The
 * constructor loads them into the list adapter. OK trims the field, moves the link to the front of
 * the saved list, asks the host to create the task with a main-thread handler that passes the
 * outcome back to the host, and then dismisses. However the dialog closes, the callback from
 * setOnCreateCallback is called if one is set.
 */
package com.cyvolio.cloud.task.create;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.task.ThunderTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The dialog to create a task from a link (http, ftp, ed2k, thunder, magnet) typed or pasted in.
 * Links used before are listed under the field, newest first, and fill it when tapped. The task
 * is made by the host screen, a ThunderTask, which also reports the result.
 */
public class CreateTaskDialog extends Dialog {
	private static final String PREFS = "create_task_urls";
	private static final int MAX_URLS = 10;

	private final ThunderTask host;
	private final EditText input;
	private final UrlListAdapter adapter;
	private SwitchBackListener callback;

	public CreateTaskDialog(Activity activity) {
		super(activity);
		// The activity must be a ThunderTask, or the constructor throws ClassCastException.
		host = (ThunderTask) activity;
		setContentView(R.layout.create_task_dialog);
		setTitle(R.string.create_task_title);
		input = (EditText) findViewById(R.id.create_task_url);
		adapter = new UrlListAdapter(this, activity);
		// The saved links are read only here; the list is not refreshed after remember, since the
		// dialog closes straight after.
		adapter.items = savedUrls();
		ListView list = (ListView) findViewById(R.id.create_task_url_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				input.setText(adapter.getEntry(position));
			}
		});
		findViewById(R.id.create_task_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createTask();
			}
		});
		// This runs on every dismissal, including Back, so the callback fires whether or not a
		// task was created.
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (callback != null) {
					callback.onSwitchBack();
				}
			}
		});
	}

	public void setOnCreateCallback(SwitchBackListener callback) {
		this.callback = callback;
	}

	private SharedPreferences prefs() {
		return getContext().getSharedPreferences(PREFS, 0);
	}

	private List<String> savedUrls() {
		String saved = prefs().getString("urls", "");
		// "".split("\n") gives one empty entry, so the empty case is handled apart. The copy into
		// an ArrayList is needed because Arrays.asList is fixed-size and remember removes and
		// inserts.
		return saved.length() == 0 ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(saved.split("\n")));
	}

	private void remember(String url) {
		List<String> urls = savedUrls();
		// Removing first stops duplicates: a link already at index 4 moves to the front and the
		// size stays the same. A new link in a full list makes 11 entries, and the loop below
		// drops the oldest.
		urls.remove(url);
		urls.add(0, url);
		while (urls.size() > MAX_URLS) {
			urls.remove(urls.size() - 1);
		}
		prefs().edit().putString("urls", TextUtils.join("\n", urls)).apply();
	}

	private void createTask() {
		String url = input.getText().toString().trim();
		// A blank field shows an error and leaves the dialog open.
		if (url.length() == 0) {
			input.setError(getContext().getString(R.string.create_task_empty));
			return;
		}
		// The link is saved before the host tries to create the task, so a link that then fails is
		// still offered next time.
		remember(url);
		// the result of the creation is told by the host, as for every task it makes
		Handler result = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// When obj is not a TaskInfo, the host gets id -1 and null info.
				TaskInfo info = msg.obj instanceof TaskInfo ? (TaskInfo) msg.obj : null;
				host.handleTaskOperator(msg.what, msg.arg1, info == null ? -1 : info.mTaskId, info);
			}
		};
		host.createLocalTask(url, null, 0L, null, null, null, 1, new TaskParams(3, url, null), result, false);
		// The dialog closes at once; the outcome arrives later on the handler.
		dismiss();
	}
}
