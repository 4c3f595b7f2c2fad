/*
 * Shows picture directories in a grid with two modes. In normal mode (0) a tap opens a directory;
 * in selection mode (1) taps toggle selection and the bottom bar action deletes. selectedDirs
 * holds every loaded directory, and each entry's selection is counted through FileScanner. Loading
 * is asynchronous: DirLoader posts to the handler, and handleMessage fills the list, pins prefixed
 * names and redraws. Reloads happen on resume, on file changes, on one activity result pair and on
 * cache events from PhotoCacheCallback. The listener classes read and change currentMode,
 * selectedDirs, justShare and longClickPosition directly.
 */
package com.cyvolio.cloud.filemanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.filemanager.loader.DirLoader;
import com.cyvolio.cloud.filemanager.data.DirEntry;
import com.cyvolio.cloud.filemanager.model.FileCacheListener;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.model.FileObserverHub;
import com.cyvolio.cloud.filemanager.data.FileScanner;
import com.cyvolio.cloud.filemanager.model.SortOrder;
import com.cyvolio.cloud.filemanager.model.SortState;
import com.cyvolio.cloud.filemanager.util.DirSorter;
import com.cyvolio.cloud.filemanager.ui.DirBottomBar;
import com.cyvolio.cloud.filemanager.ui.FileOperationDialog;

import java.util.ArrayList;
import java.util.List;

public class PhotoDirBrowserActivity extends FileManagerBaseActivity {
    String tag = getClass().getSimpleName();

    /**
     * Message id drawn from RequestIdGenerator when the instance is built. A message with this
     * what only triggers refreshViews.
     */
    private final int refreshWhat = RequestIdGenerator.nextId();

    protected static final int defaultSortId = RequestIdGenerator.nextId();

    private ListItemViews titleBar;

    private DirBottomBar bottomBar;

    private View emptyView;

    private View contentView;

    private GridView gridView;

    int screenWidth;

    protected BaseAdapter adapter;

    private final int normalMode = 0;

    private final int selectMode = 1;

    int currentMode = normalMode;

    /**
     * Every loaded directory in display order. Grid positions handed to the click listeners are
     * used as indexes here, and its size decides between the empty view and the content pane.
     */
    List<DirEntry> selectedDirs = new ArrayList<DirEntry>();

    /**
     * Stays -1 until a long press in normal mode stores the pressed grid position.
     */
    int longClickPosition = -1;

    /**
     * Kept in a field so onDestroy removes from FileObserverHub the same instance that onCreate
     * added.
     */
    private FileCacheListener cacheListener = new PhotoCacheCallback(this);

    /**
     * 切换普通模式或选择模式
     */
    void setMode(int mode) {
        // Normal mode hides the action button and shows the title icon, unless justShare is set.
        // Selection mode does the opposite. Any other value is only stored before the title is
        // updated.
        currentMode = mode;

        // 设置 按钮
        if (currentMode == normalMode) {
            bottomBar.actionButton.setVisibility(View.GONE);
            titleBar.icon.setVisibility(View.VISIBLE);
            if (justShare) {
                titleBar.icon.setVisibility(View.GONE);
            }
        } else if (currentMode == selectMode) {
            bottomBar.actionButton.setVisibility(View.VISIBLE);
            titleBar.icon.setVisibility(View.GONE);
        }

        // 设置标题
        updateTitle();
    }

    /**
     * 更新标题
     */
    final void updateTitle() {
        String title;
        // In selection mode the title shows the count of selected folders, and the action button
        // is enabled only when that count is above zero. Normal mode restores the picture title
        // and leaves the button alone.
        if (currentMode == normalMode) {
            titleBar.titleText.setText(R.string.filetype_picture);
        } else if (currentMode == selectMode) {
            int count = FileScanner.countSelected(selectedDirs);
            title = "已经选择了" + count + "个文件夹";
            titleBar.titleText.setText(title);
            if (count > 0) {
                bottomBar.actionButton.setEnabled(true);
            } else {
                bottomBar.actionButton.setEnabled(false);
            }
        }
    }

    private void loadDirs() {
        new DirLoader(FileCategory.E_PICTURE_CATEGORY.ordinal()).load(handler);
    }

    /**
     * 在操作后刷新视图
     */
    final void refreshViews() {
        // The adapter is notified first. An empty list then hides the title icon in every mode and
        // shows the empty view. Otherwise the icon appears only in normal mode, and never when
        // justShare is set.
        adapter.notifyDataSetChanged();
        // 设置空视图
        if (selectedDirs.size() == 0) {
            titleBar.icon.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            if (currentMode == normalMode) {
                titleBar.icon.setVisibility(View.VISIBLE);
            } else {
                titleBar.icon.setVisibility(View.GONE);
            }
            if (justShare) {
                titleBar.icon.setVisibility(View.GONE);
            }
            emptyView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    // 按当前排序把名称带指定前缀的文件夹移到列表首或尾
    private void pinPrefixedDirs() {
        // Prefixes are handled from last to first. Matching uses the lowercased name and skips
        // null names, and the branch taken depends on the shared SortState.order, not on an
        // argument. Under name ascending, each match moves to index 0; j is not adjusted, since
        // the entries after j keep their indexes. So the first prefix's matches end up on top, and
        // within one prefix later matches land ahead of earlier ones. Under name descending, each
        // match goes to the end, and decrementing j and n rechecks the shifted entry without
        // revisiting appended ones.
        for (int i = DirEntry.PINNED_PREFIXES.length - 1; i >= 0; i--) {
            for (int j = 0, n = selectedDirs.size(); j < n; j++) {
                String name = selectedDirs.get(j).getName();
                if (name != null && name.toLowerCase().startsWith(DirEntry.PINNED_PREFIXES[i])) {
                    DirEntry dir = selectedDirs.remove(j);
                    if (SortState.order == SortOrder.SORT_BY_NAME_ASC) {
                        selectedDirs.add(0, dir);
                    } else if (SortState.order == SortOrder.SORT_BY_NAME_DES) {
                        selectedDirs.add(dir);
                        j--;
                        n--;
                    }
                }
            }
        }
    }

    /**
     * 消息处理
     */
    @Override
    protected final void handleMessage(Message msg) {
        DirSorter sorter;
        // refreshWhat and UPDATE_VIEWS only redraw. On DirLoader.MSG_LOADED the directory list in
        // msg.obj replaces selectedDirs, gets pinned and is redrawn. Every message is passed to
        // the base class afterwards.
        if (msg.what == refreshWhat) {
            refreshViews();
        } else if (msg.what == FileOperationDialog.MSG_RENAMED) {
            // 不处理
        } else if (msg.what == DirLoader.MSG_LOADED) { // 加载完成文件夹列表
            dismissProgress();
            List<DirEntry> dirs = (List<DirEntry>) msg.obj;
            new StringBuilder("handleMessage: find dir:").append(dirs.size());
            // Unlike onSortChanged, no sort(order) call is made here. The list takes the order
            // DirSorter yields when iterated after addAll.
            sorter = new DirSorter<>();
            sorter.addAll(dirs);
            // The list is cleared first so each load replaces the previous directories instead of
            // adding to them.
            selectedDirs.clear();
            selectedDirs.addAll(sorter);  //排序好的目录列表
            pinPrefixedDirs();
            refreshViews();
        } else if (msg.what == UPDATE_VIEWS) {
            refreshViews();
        }

        super.handleMessage(msg);
    }

    // 升降序修改时重新排序目录列表
    @Override
    protected final void onSortChanged(SortOrder order) {
        // Copies the list into a DirSorter, sorts it and writes it back, then re-pins the prefixed
        // names. It does not redraw; onCreate calls refreshViews after it.
        DirSorter sorter = new DirSorter<>();
        sorter.addAll(selectedDirs);
        sorter.sort(order);
        selectedDirs.clear();
        selectedDirs.addAll(sorter);
        pinPrefixedDirs();
    }

    // 文件改变时重新加载目录列表
    @Override
    protected final void onFilesChanged(List<FileEntry> addedFiles) {
        // After resetState the directories reload asynchronously and the screen returns to normal
        // mode. The new list arrives later through MSG_LOADED.
        resetState();
        loadDirs();
        setMode(normalMode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request and result code pair triggers a reload. TypedFileExplorerActivity
        // reloads its explorer for the same pair.
        if (requestCode == 36864 && resultCode == 32768) {
            loadDirs();
        }
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back clears every selection flag and returns to normal mode instead
        // of leaving the screen.
        if (currentMode == normalMode) {
            super.onBackPressed();
        } else {
            FileScanner.clearSelection(selectedDirs);
            setMode(normalMode);
            refreshViews();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dir_browser);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        titleBar = new ListItemViews(this);
        titleBar.icon.setImageResource(R.drawable.title_delete_selector);
        titleBar.icon.setVisibility(View.VISIBLE);
        titleBar.icon.setOnClickListener(new DeleteClickListener(this));
        titleBar.titleText.setText(R.string.filetype_picture);

        // 初始化 bottom bar
        bottomBar = new DirBottomBar(this);
        BottomBarClickListener listener = new BottomBarClickListener(this);
        bottomBar.actionButton.setOnClickListener(listener);
        currentMode = normalMode;

        emptyView = findViewById(R.id.empty_view);
        contentView = findViewById(R.id.content_pane);
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new DirAdapter(this, this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new DirItemClickListener(this));
        gridView.setOnItemLongClickListener(new DirItemLongClickListener(this));
        // These calls use the title bar, bottom bar, views and adapter, so they must come after
        // all are created above. The two lines after refreshViews show the content pane even
        // though the list is still empty, until the first load arrives.
        setMode(normalMode);
        onSortChanged(SortOrder.SORT_BY_NAME_ASC);
        refreshViews();
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

        if (justShare) {
            titleBar.icon.setVisibility(View.GONE);
        }
        // Cache events from now on start reloads through PhotoCacheCallback.
        FileObserverHub.getInstance().addListener(cacheListener);
    }

    @Override
    protected void onDestroy() {
        FileObserverHub.getInstance().removeListener(cacheListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Every resume starts a directory load, including the first one after onCreate, so the
        // grid fills asynchronously.
        loadDirs();
        super.onResume();
    }
}
