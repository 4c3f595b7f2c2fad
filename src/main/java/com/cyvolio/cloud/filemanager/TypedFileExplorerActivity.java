/*
 * Lists the files of one FileCategory in a FileExplorerView: a grid for pictures, a list for
 * everything else. Category, loader and optional title come from the intent, or from saved state
 * after recreation, and are saved again in onSaveInstanceState. displayMode drives the screen: 3
 * is normal, 1 is delete selection, and 2 is chosen in onCreate when justShare is set.
 * setDisplayMode sets the title icon, the bottom delete button and the explorer's own mode, where
 * selection is explorer mode 0 and normal is 1. handleMessage, onRenamed and onFilesChanged keep
 * the explorer's items in step with deletions, renames and new files.
 */
package com.cyvolio.cloud.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.filemanager.loader.FileLoadMessages;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.data.FileScanner;
import com.cyvolio.cloud.filemanager.model.SortOrder;
import com.cyvolio.cloud.filemanager.ui.FileExplorerView;
import com.cyvolio.cloud.filemanager.ui.FileListener;
import com.cyvolio.cloud.filemanager.ui.RenameEvent;

import java.util.List;

public class TypedFileExplorerActivity extends FileManagerBaseActivity {
    /**
     * Written with putSerializable and read with getSerializable, so it must stay Serializable to
     * survive recreation.
     */
    public FileLoadMessages loader;

    // 3: 普通模式，1: 选择删除模式
    public int displayMode = 3;

    FileCategory category;

    ListItemViews titleBar;

    FileExplorerView explorer;

    private View deleteButton;

    private TextView deleteText;

    private String title;

    private ImageView deleteIcon;

    protected final String tag = getClass().getSimpleName();

    private View.OnClickListener bottomClickListener = new BottomClickListener(this);

    FileListener fileListener = new TypedFileListener(this);

    /**
     * Puts the same "type" and "loader" extras as startWithTitle but no title. The header then
     * falls back to the category title.
     */
    public static void start(Context context, FileLoadMessages loader, FileCategory category) {
        Intent intent = new Intent(context, TypedFileExplorerActivity.class);
        intent.putExtra("type", category);
        intent.putExtra("loader", loader);
        context.startActivity(intent);
    }


    public static void startWithTitle(Context context, FileLoadMessages loader,
            FileCategory category, String title, boolean justShare) {
        Intent intent = new Intent(context, TypedFileExplorerActivity.class);
        intent.putExtra("type", category);
        intent.putExtra("loader", loader);
        intent.putExtra("title", title);
        intent.putExtra("just_share", justShare);

        context.startActivity(intent);
    }

    /**
     * Looks up FileScanner's name for the activity's category by ordinal; category must already be
     * set.
     */
    static String getCategoryName(TypedFileExplorerActivity activity) {
        return FileScanner.categoryName(activity.category.ordinal());
    }

    /**
     * A custom title wins only in normal mode. Otherwise the application category uses the package
     * string, and all others ask FileScanner. Example: a directory opened from the photo browser
     * shows its name in normal mode, but the picture category title inside the selection count.
     */
    private String getTitleText() {
        String title;
        if (displayMode == 3 && this.title != null) {
            title = this.title;
        } else if (category == FileCategory.E_APPLICATION_CATEGORY) {
            title = getString(R.string.filetype_package);
        } else {
            title = FileScanner.categoryTitle(this, category.ordinal());
        }
        return title;
    }

    /**
     * In selection mode the count of selected items drives both the title and the delete button,
     * which is disabled at zero. With three selected pictures the title joins the number 3 with
     * the getTitleText result.
     */
    final void updateSelectionText() {
        String title;
        if (displayMode == 3) {
            titleBar.titleText.setText(getTitleText());
        } else {
            int count = FileScanner.countSelected(explorer.getItems());
            if (count == 0) {
                deleteButton.setEnabled(false);
            } else {
                deleteButton.setEnabled(true);
            }
            title = String.format("已经选择了%d个%s", count, getTitleText());
            titleBar.titleText.setText(title);
        }
    }

    public final void setDisplayMode(int mode) {
        // The closing check hides the title icon whenever the explorer has no items, whatever the
        // mode. Mode 2 matches neither case, so only that check applies to it.
        displayMode = mode;
        switch (displayMode) {
            case 1: // 选择删除模式
                titleBar.icon.setVisibility(View.VISIBLE);
                titleBar.icon.setImageResource(R.drawable.title_complete_selector);
                deleteButton.setVisibility(View.VISIBLE);
                deleteIcon.setImageResource(R.drawable.title_delete_selector);
                deleteText.setText("删除");
                updateSelectionText();
                explorer.setMode(0);
                break;
            case 3: // 普通模式
                // The application category never shows the delete icon, in normal mode or at
                // creation.
                if (category.equals(FileCategory.E_APPLICATION_CATEGORY)) {
                    titleBar.icon.setVisibility(View.GONE);
                } else {
                    titleBar.icon.setVisibility(View.VISIBLE);
                }
                titleBar.icon.setImageResource(R.drawable.title_delete_selector);
                updateSelectionText();
                deleteButton.setVisibility(View.GONE);
                explorer.clearSelection();
                explorer.setMode(1);
                break;
            default:
                break;
        }
        if (explorer.getItems().size() == 0) {
            titleBar.icon.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void handleMessage(Message msg) {
        // A finished operation refreshes the list and returns to normal mode. A deleted file
        // arrives as the FileEntry in msg.obj and is removed alone. The base class always sees the
        // message afterwards.
        if (msg.what == FileScanner.MSG_OPERATION_DONE) {
            explorer.refresh();
            setDisplayMode(3);
            explorer.setMode(1);
        } else if (msg.what == FileScanner.MSG_FILE_DELETED) {
            FileEntry fe = (FileEntry) msg.obj;
            explorer.getItems().remove(fe);
            explorer.refresh();
        }
        super.handleMessage(msg);
    }

    // 升降序修改时重新排序文件列表
    @Override
    protected final void onSortChanged(SortOrder order) {
        // The base class handles the order first; then the items are re-sorted in place and
        // redrawn.
        super.onSortChanged(order);
        explorer.getItems().sort(order);
        explorer.refresh();
    }

    // 重命名文件后更新列表
    @Override
    protected final void onRenamed(RenameEvent event) {
        // The entry is removed while it still has its old name, then renamed in place. It is added
        // back only if its category still equals this screen's, so a rename that changes its
        // category drops it from this list.
        if (event.success) { // 重新命名文件成功，则类目中删掉原来的档案，加上新档案
            explorer.getItems().removeEntry(event.entry);
            event.entry.setName(event.newName);
            FileEntry entry = event.entry;
            if (entry.getCategory() == category) {
                explorer.getItems().add(entry);
            }
            explorer.refresh();
            ToastUtil.show(this, "文件重命名成功！");
        } else {
            ToastUtil.show(this, "文件重命名失败！");
        }
    }

    // 文件改变时更新文件列表
    @Override
    protected final void onFilesChanged(List<FileEntry> addedFiles) {
        // New files are appended and the list redrawn. If it is still empty, both title icons are
        // hidden before the base class handles the change.
        explorer.getItems().addAll(addedFiles);
        explorer.refresh();
        if (explorer.getItems().size() == 0) {
            titleBar.icon.setVisibility(View.GONE);
            titleBar.actionIcon.setVisibility(View.GONE);
        }
        super.onFilesChanged(addedFiles);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same request and result pair that makes the photo directory browser reload; here the
        // explorer reloads its files.
        if (requestCode == 36864 && resultCode == 32768) {
            explorer.reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves selection mode unless justShare is set. In normal mode, or whenever
        // justShare is set, the screen finishes.
        if (displayMode != 3 && !justShare) {
            setDisplayMode(3);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_explorer);
        // justShare is read after super.onCreate; when set, the start mode becomes 2 instead of 3.
        int mode = 3;
        if (savedInstanceState != null) {
            category = (FileCategory) savedInstanceState.get("type");
            loader = (FileLoadMessages) savedInstanceState.getSerializable("loader");
            title = savedInstanceState.getString("title");
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                // On first creation these come from the extras written by start or startWithTitle.
                // After recreation they come from the keys written in onSaveInstanceState.
                category = (FileCategory) intent.getExtras().get("type");
                loader = (FileLoadMessages) intent.getExtras().get("loader");
                title = intent.getExtras().getString("title");
            }
        }
        if (justShare) {
            mode = 2;
        }
        titleBar = new ListItemViews(this);
        titleBar.titleText.setText(getTitleText());
        titleBar.backButton.setOnClickListener(new TitleBackListener(this));
        titleBar.icon.setImageResource(R.drawable.title_delete_selector);
        titleBar.icon.setVisibility(View.VISIBLE);
        titleBar.icon.setOnClickListener(new TitleIconListener(this));

        // category must be set by now, since equals is called on it.
        if (category.equals(FileCategory.E_APPLICATION_CATEGORY)) {
            titleBar.icon.setVisibility(View.GONE);
        }

        deleteButton = findViewById(R.id.ll_delete);
        deleteText = (TextView) findViewById(R.id.tv_delete);
        deleteIcon = (ImageView) findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(bottomClickListener);

        explorer = (FileExplorerView) findViewById(R.id.explorer_view);
        explorer.addListener(new ExplorerListener(this));
        explorer.addListener(new ExplorerSelectionListener(this));

        // 图片以网格显示，其余以列表显示
        int viewMode;
        switch (category) {
            case E_PICTURE_CATEGORY:
                viewMode = 1;
                break;
            default:
                viewMode = 0;
                break;
        }
        // explorer.init must run before setDisplayMode and start, because both read the explorer's
        // items or set its mode.
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        explorer.init(viewMode, category, loader, dm.widthPixels);
        setDisplayMode(mode);
        explorer.start();
    }

    @Override
    protected void onDestroy() {
        // The explorer is released before the base class tears the activity down.
        explorer.release();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys match those read in onCreate. displayMode is not saved, so a recreated screen
        // starts again in mode 3, or 2 when justShare is set.
        outState.putSerializable("type", category);
        outState.putSerializable("loader", loader);
        outState.putString("title", title);
        super.onSaveInstanceState(outState);
    }

}
