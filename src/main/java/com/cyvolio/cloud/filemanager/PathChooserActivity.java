/*
 * Lets the user browse directories in a FileManagerDirView. Browsing starts at the "path" intent
 * extra or, when that is absent, the download directory. Directory changes, the confirm button and
 * the title icon go to listener classes that hold this activity. An application-level callback is
 * registered in onCreate and removed in onDestroy. The back key first moves up one directory and
 * only falls through to default handling when the view cannot go higher.
 */
package com.cyvolio.cloud.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.AppCallback;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.anim.ActivityTransition;
import com.cyvolio.cloud.filemanager.ui.FileManagerDirView;
import com.cyvolio.cloud.filemanager.ui.PathDialog;

import java.io.File;

public class PathChooserActivity extends BaseActivity {
    //Title
    ListItemViews titleBar;

    TextView pathText;

    FileManagerDirView dirView;

    View confirmButton;

    PathDialog progressDialog;

    private AppCallback appListener;

    protected String tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.path_select);

        titleBar = new ListItemViews(this);
        // Only the back button's image changes here. The icon gets the cancel image and is wired
        // to BackClickListener below.
        titleBar.backButton.setImageResource(R.drawable.title_more_selector);
        titleBar.titleText.setText(R.string.path_chooser_title);
        titleBar.icon.setImageResource(R.drawable.title_cancel_selector);
        titleBar.icon.setVisibility(View.VISIBLE);

        pathText = (TextView) findViewById(R.id.param);
        dirView = (FileManagerDirView) findViewById(R.id.dirview);
        confirmButton = findViewById(R.id.confirm_button);

        dirView.setListener(new DirChangeListener(this));
        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        titleBar.icon.setOnClickListener(new BackClickListener(this));
        // loadInitialPath must run after dirView is looked up, because it resets, reloads and
        // points that view at the start path.
        loadInitialPath();

        // The same appListener instance is unregistered in onDestroy, so this field must keep the
        // registered reference.
        appListener = new PathCallback(this);

        BrothersApplication.getInstance().registerCallback(appListener);
    }

    /**
     * 加载初始目录
     */
    final void loadInitialPath() {
        // Any progress dialog still showing is closed and forgotten first. The view is then reset
        // and reloaded before the new start path is set, refreshed and its buttons updated.
        String path = null;
        if (progressDialog != null && progressDialog.isShowing()) { //若提示框存在，则隐藏这个提示框
            progressDialog.dismiss();
            progressDialog = null;
        }

        dirView.reset();
        dirView.reload();

        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
        }

        // Example: with no extra and a download path of "/sdcard/Download", the start path becomes
        // "/sdcard/Download/". A path passed in the extra is used as given, trailing separator or
        // not.
        if (path == null) {
            path = StoragePaths.getDownloadPath();
            if (!path.endsWith(File.separator)) { //若没有"/"结尾，则加上
                path += File.separator;
            }
        }

        dirView.setPath(path);  //设置默认加载的目录
        dirView.refresh();  //刷新目录列表
        dirView.updateButtons();
    }

    /**
     * Puts the start directory in the "path" extra that loadInitialPath reads, then plays the
     * enter transition. finish plays the matching exit transition.
     */
    public static void open(Activity context, String path) {
        Intent intent = new Intent(context, PathChooserActivity.class);
        intent.putExtra("path", path);
        context.startActivity(intent);
        ActivityTransition.enter(context);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityTransition.exit(this);
    }

    @Override
    protected void onDestroy() {
        BrothersApplication.getInstance().unregisterCallback(appListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled = false;
        // Only the back key's down action is considered. For any other key, or when dirView cannot
        // go up, the base class decides, so at the top directory back behaves as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            //后退键返回上一级目录
            if (dirView.canGoUp()) {
                dirView.goUp();
                isHandled = true;
            }
        }
        if (!isHandled) {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }

}
