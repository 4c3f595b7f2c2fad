/*
 * Opens a folder view at the path passed in the intent and remembers the folder the view actually
 * settled on. The title shows the current folder's name. Back moves up one level until that
 * starting folder is reached. Every finish plays the exit transition.
 */
package com.cyvolio.cloud.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.anim.ActivityTransition;
import com.cyvolio.cloud.filemanager.ui.FileManagerDirView;

/**
 * Shows a folder (a task's download folder, a storage card): its folders and files; a tapped
 * folder opens, Back goes up until the folder it started at, then leaves.
 */
public class FileManagerDirActivity extends BaseActivity implements FileManagerDirView.DirListener {

	public static final String EXTRA_PATH = "path";

	ListItemViews titleBar;
	FileManagerDirView dirView;
	private String startPath;

	public static void start(Activity activity, String path) {
		open(activity, path);
		// Plays the enter animation that pairs with the exit animation in finish.
		ActivityTransition.enter(activity);
	}

	public static void open(Context context, String path) {
		Intent intent = new Intent(context, FileManagerDirActivity.class);
		intent.putExtra(EXTRA_PATH, path);
		// Outside an activity, starting an activity needs a new task.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_manager_dir);
		titleBar = new ListItemViews(this);
		titleBar.backButton.setVisibility(android.view.View.VISIBLE);
		dirView = (FileManagerDirView) findViewById(R.id.dirview);
		dirView.setDirsOnly(false);
		dirView.setListener(this);
		startPath = getIntent().getStringExtra(EXTRA_PATH);
		dirView.setPath(startPath);
		// This is read back from the view so that the Back check compares against the view's own
		// form of the path, whatever setPath made of the extra. If that path is null, Back always
		// leaves.
		startPath = dirView.getPath();
		dirView.refresh();
		dirView.updateButtons();
	}

	@Override
	public void onDirChanged(String path) {
		// Only the last name is shown; a null path gives an empty title.
		titleBar.titleText.setText(path == null ? "" : new java.io.File(path).getName());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At the starting folder, or where the view cannot go up, the key falls through to the
		// default handling, which leaves the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && startPath != null
				&& !startPath.equals(dirView.getPath()) && dirView.canGoUp()) {
			dirView.goUp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void finish() {
		super.finish();
		ActivityTransition.exit(this);
	}
}
