/*
 * Lists files received from a PC and lets the user select them in a delete mode (1201) or an add
 * mode (1200) besides the normal mode (1202). refreshFiles replaces allFiles, trims selectedFiles
 * to what is still listed, then recomputes the title, bottom bar and which of list, empty view or
 * storage prompt is shown. setMode, selection toggles and the header icon all funnel into
 * updateBottomBar and an adapter refresh. Each intent may open a file, clear transfer
 * notifications and send stats. A file change receiver lives from onCreate to onDestroy, and the
 * paused flag keeps the loading dialog from showing while the screen is in the background.
 */
package com.cyvolio.cloud.tmp;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.GuideActivity;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.ConfirmDialog;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.model.TypeNames;
import com.cyvolio.cloud.filemanager.ui.FileInfoDialog;
import com.cyvolio.cloud.filemanager.ui.FileListener;
import com.cyvolio.cloud.filemanager.ui.FileMenuDialog;
import com.cyvolio.cloud.filemanager.ui.FileOperationDialog;
import com.cyvolio.cloud.frame.settings.HelpActivity;
import com.cyvolio.cloud.model.protocol.ProtocolStats;
import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.cloud.task.DownloadListActivity;
import com.cyvolio.cloud.util.ReceiverHelper;
import com.cyvolio.cloud.util.SystemEventReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PCTransferFileListActivity extends BaseActivity implements View.OnClickListener
{
    static final String TAG = PCTransferFileListActivity.class.getSimpleName();
    
    /** 文件列表的适配器 */
    FileListAdapter fileAdapter;
    
    /**
     * Created on first use in showLoadingDialog and reused afterwards. onDestroy dismisses it.
     */
    CommonLoadingDialog loadingDialog = null;
    
    /** 存放所有传过来的文件的数组 */
    List<File> allFiles = new ArrayList<File>();
    
    /** 存放用户选择的文件的数组 */
    List<File> selectedFiles = new ArrayList<File>();
    
    /** 当前列表模式：1202 普通，1201 编辑，1200 添加 */
    int currentMode = 1202;
    
    /** 界面是否处于暂停状态 */
    boolean paused = false;

    private ListItemViews titleBar;
    
    /** 显示传输完成文件列表的ListView */
    private ListView fileListView;
    
    /** 显示提示的View */
    private View emptyView;
    
    /** 点击打开帮助页面 */
    private TextView helpLink;
    
    /**
     * Shown by updateContentVisibility only when storage is not ready.
     */
    private View loginPromptView;
    
    /** 底部操作按钮 */
    private View actionButton;
    
    private ImageView actionIcon;
    
    private TextView actionText;
    
    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private SystemEventReceiver fileChangeListener = new PcFileListIntentHandler(this);
    
    /** 用于记录传文件来源 */
    private int fromType = 1;

    protected int longPressedIndex = -1;

    /**
     * Created on first use and reused. fileInfoDialog follows the same pattern, while
     * operationDialog is rebuilt for each call.
     */
    protected FileMenuDialog optionsDialog;

    protected FileOperationDialog operationDialog;

    protected FileInfoDialog fileInfoDialog;
    
    // 设置Button的监听器
    FileListener actionListener = new FileListMenuActions(PCTransferFileListActivity.this);
    
    
    Handler handler = new FileListHandler(this);

    /**
     * 根据文件路径获取文件类型的名称
     */
    static String getTypeName(String path)
    {
        // Passes the category's ordinal, so the returned name depends on the declaration order of
        // the category enum.
        return TypeNames.nameOf(FileCategoryResolver.resolve(path).ordinal());
    }
    
    /**
     * 切换列表模式并刷新标题栏、底部菜单和列表
     * @param mode 列表模式
     */
    private void setMode(int mode)
    {
        // Asking for the current mode does nothing, so a repeated call does not clear the
        // selection or refresh the list.
        if (currentMode != mode)
        {
            currentMode = mode;
            
            if (currentMode == 1202)
            {
                titleBar.icon.setImageResource(R.drawable.common_delete_icon_selector);
                actionButton.setVisibility(View.GONE);
                // Going back to normal mode drops the whole selection.
                selectedFiles.clear();
            }
            else
            {
                titleBar.icon.setImageResource(R.drawable.common_select_icon_selector);
                actionButton.setVisibility(View.VISIBLE);
            }
            
            // Only delete mode sets the bottom text and icon. Add mode keeps whatever the bottom
            // bar showed before.
            if (currentMode == 1201)
            {
                actionText.setText(R.string.pc_transfer_delete);
                actionIcon.setImageResource(R.drawable.delete_icon);
            }
            
            // The title count and button state are refreshed before the list redraw.
            updateBottomBar();
            fileAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 切换文件的选中状态
     */
    static void toggleSelection(PCTransferFileListActivity activity, CheckBox box, File file)
    {
        // indexOf matches by File.equals, which compares paths. A file already selected is removed
        // and unchecked, and any other file is added and checked.
        int index = activity.selectedFiles.indexOf(file);
        if (index != -1)
        {
            activity.selectedFiles.remove(index);
            box.setChecked(false);
        }
        else
        {
            activity.selectedFiles.add(file);
            box.setChecked(true);
        }
        activity.updateBottomBar();
    }

    /**
     * 界面未暂停时显示加载对话框
     */
    static void showLoadingDialog(PCTransferFileListActivity activity, String message)
    {
        // Nothing is shown while paused. Otherwise a single dialog is created once and only its
        // text changes between calls.
        if (!activity.paused)
        {
            if (activity.loadingDialog == null)
            {
                activity.loadingDialog = new CommonLoadingDialog(activity);
            }
            activity.loadingDialog.setLoadingText(message);
            activity.loadingDialog.show();
        }
    }
    
    /**
     * 处理启动意图：记录来源、打开文件、清除通知和统计上报
     */
    private void handleIntent()
    {
        /* 用户从通知栏点击进入不重置该标识 */
        if (fromType != 2)
        {
            // Once the screen was entered with type 2, later intents keep that value until
            // exitActivity resets it to 1. A missing extra gives 1.
            fromType = getIntent().getShortExtra("extra_from_type", (short) 1);
        }
        
        String mFilePath = getIntent().getStringExtra("extra_file_path");
        if (!TextUtils.isEmpty(mFilePath))
        {
            // A non-empty path is opened at once, before the list is refreshed.
            TransferFileHelper.openFile(mFilePath);
        }
        
        // 清除传文件的通知
        if (getIntent().getBooleanExtra("extra_need_clear_notify", false))
        {
            NotificationHelper.getInstance(getApplicationContext());
            NotificationHelper.clearCounts();
            NotificationHelper.getInstance(getApplicationContext()).cancelNotifications();
        }
        
        // 统计用户是如何使用此功能的
        String reportPageShow = getIntent().getStringExtra("intent_key_report_page_show");
        String reportFormat = getIntent().getStringExtra("intent_key_report_format");
        
        if (!TextUtils.isEmpty(reportPageShow))
        {
            new StringBuilder("reportPageShow = ").append(reportPageShow);
            ProtocolStats.reportTwoText(7014, reportPageShow, null);
        }
        
        if (!TextUtils.isEmpty(reportFormat))
        {
            new StringBuilder("reportFormat = ").append(reportFormat);
            // This screen passes true for the format report.
            ProtocolStats.reportStringFlag(reportFormat, true);
        }
        
        // 记录用户是否使用过PC传文件功能
        if (!GuideActivity.tmpUsed)
        {
            GuideActivity.tmpUsed = getIntent().getBooleanExtra("intent_key_tmp_used", false);
        }
        
        // Every intent, whether at creation or through onNewIntent, ends with a full reload of the
        // list.
        refreshFiles();
    }
    
    /**
     * 获取传输完成的文件列表并刷新界面
     */
    final void refreshFiles()
    {
        // The list is replaced, not updated in place. selectedFiles keeps only files still listed.
        allFiles = TransferFileHelper.listTransferFiles();
        // For example, if the selection was a and c and the new list is a and b, only a stays
        // selected.
        selectedFiles.retainAll(allFiles);
        updateBottomBar();
        fileAdapter.notifyDataSetChanged();
        // Runs after the list is replaced, so an empty new list switches to the empty view.
        updateContentVisibility();
    }
    
    /**
     * 更新标题文字和底部菜单的文字跟图标
     */
    final void updateBottomBar()
    {
        if (currentMode == 1202)
        {
            titleBar.titleText.setText(getString(R.string.pc_transfer_title));
        }
        else
        {
            // The title shows the selection count in both non-normal modes, for example 3 when
            // three files are ticked.
            titleBar.titleText.setText(getString(R.string.pc_transfer_selected, selectedFiles.size()));
        }
        
        // 有选中文件时底部菜单按钮可用
        if (selectedFiles.size() > 0)
        {
            actionButton.setEnabled(true);
            actionText.setTextColor(getResources().getColor(R.color.cloud_filter_text_normal));
            // The icon changes only in delete mode. In add mode only the button state and text
            // colour follow the selection.
            if (currentMode == 1201)
            {
                actionIcon.setImageResource(R.drawable.common_delete_icon_selector);
            }
        }
        else
        {
            actionButton.setEnabled(false);
            // Disabled text is white at alpha 128 of 255, about half opacity.
            actionText.setTextColor(Color.argb(128, 255, 255, 255));
            if (currentMode == 1201)
            {
                actionIcon.setImageResource(R.drawable.common_delete_icon_hover);
            }
        }
    }
    
    /**
     * 管理多个UI组件之间的可见状态
     */
    final void updateContentVisibility()
    {
        // Three outcomes: storage not ready shows the storage prompt, ready with no files shows
        // the empty view, and ready with files shows the list.
        if (StoragePaths.isStorageReady())
        {
            if (allFiles.size() > 0)
            {
                fileListView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                loginPromptView.setVisibility(View.GONE);
                
                // In normal mode both title icons are shown. In the selection modes the action
                // icon is hidden and the select icon stays.
                if (currentMode == 1202)
                {
                    titleBar.actionIcon.setVisibility(View.VISIBLE);
                    titleBar.icon.setVisibility(View.VISIBLE);
                }
                else
                {
                    titleBar.icon.setVisibility(View.VISIBLE);
                    titleBar.actionIcon.setVisibility(View.GONE);
                }
            }
            else
            {
                emptyView.setVisibility(View.VISIBLE);
                fileListView.setVisibility(View.GONE);
                loginPromptView.setVisibility(View.GONE);
                // With no files the select icon is hidden, so neither delete mode nor select-all
                // can be reached from the title bar.
                titleBar.icon.setVisibility(View.GONE);
            }
        }
        else
        {
            loginPromptView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            fileListView.setVisibility(View.GONE);
            titleBar.icon.setVisibility(View.GONE);
        }
    }
    
    private void exitActivity()
    {
        // The download list is opened first unless the screen came from type 2. The type is then
        // reset so a later reuse starts from 1.
        if (fromType != 2)
        {
            DownloadListActivity.openDownloadListFocusedNoSwitch(this, -1);
        }
        
        fromType = 1;
        finish();
    }

    static void dismissLoadingDialog(PCTransferFileListActivity activity)
    {
        // Does nothing when the dialog was never created or is already hidden.
        if (activity.loadingDialog != null && activity.loadingDialog.isShowing())
        {
            activity.loadingDialog.dismiss();
        }
    }

    static void resetMode(PCTransferFileListActivity activity)
    {
        // Normal mode also clears the selection, through setMode.
        activity.setMode(1202);
    }


    /**
     * 显示文件操作对话框
     */
    protected final void showOperationDialog(FileEntry entry, Handler handler) {
        // A dialog still showing is dismissed before its reference is replaced, so at most one is
        // open at a time.
        if (operationDialog != null && operationDialog.isShowing())
            operationDialog.dismiss();

        operationDialog = new FileOperationDialog(this, entry, handler);
        operationDialog.show();
    }

    protected final void showOptionsDialog(FileListener listener) {
        if (optionsDialog == null)
            optionsDialog = new FileMenuDialog(this);
        // Both items are made visible on every call, and the listener is replaced each time the
        // dialog is reused.
        optionsDialog.openItem.setVisibility(View.VISIBLE);
        optionsDialog.detailItem.setVisibility(View.VISIBLE);
        optionsDialog.setListener(listener);
        if (!optionsDialog.isShowing())
            optionsDialog.show();
    }

    protected final void showFileInfo(String filePath, int categoryId) {
        File file = new File(filePath);
        // Details are built only for a file that exists and can be read. Otherwise a toast is
        // shown.
        if (file.exists() && file.canRead()) {
            FileEntry entry = new FileEntry();
            entry.path = file.getAbsolutePath();
            entry.modifiedTime = file.lastModified();
            entry.size = file.length();
            if (fileInfoDialog == null)
                fileInfoDialog = new FileInfoDialog(this);
            fileInfoDialog.showFileInfo(entry.getName(), entry.path, entry.size, entry.modifiedTime);
            // The directory category measures the path with showFileSize. Every other category
            // goes through showSizeOfType with its category id.
            if (categoryId == FileCategory.E_XLDIR_CATEGORY.ordinal())
                fileInfoDialog.showFileSize(entry.path);
            else
                fileInfoDialog.showSizeOfType(entry.path, categoryId);
            if (!fileInfoDialog.isShowing())
                fileInfoDialog.show();
        } else {
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(this, getString(R.string.pc_transfer_file_unreadable));
        }
    }

    
    /**
     * 处理标题栏、底部菜单和帮助链接的点击
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.tv_pc_description:
                // Opens a help page bundled in the app's assets.
                HelpActivity.start(this, "file:///android_asset/pctransfer/file_transfer.html");
                break;
            
            case R.id.bottom_bar_action_btn:
                int pageNum = selectedFiles.size();
                if (pageNum > 0)
                {
                    // Only delete mode asks for confirmation. The dialog text and
                    // BatchDeleteListener both get the selected count, for example 4.
                    if (currentMode == 1201)
                    {
                        ConfirmDialog confirmDialog = new ConfirmDialog(this);
                        confirmDialog.setContentText(getString(R.string.pc_transfer_delete_confirm, pageNum));
                        confirmDialog.setConfirmListener(new BatchDeleteListener(this, pageNum));
                        confirmDialog.show();
                    }
                    else
                    {
                        List<File> checkFiles = selectedFiles;
                        if (checkFiles != null && checkFiles.size() > 0)
                        {
                            int size = checkFiles.size();
                            String[] paths = new String[size];
                            for (int index = 0; index < size; index++)
                            {
                                File f = checkFiles.get(index);
                                paths[index] = f.getAbsolutePath();
                            }
                        }
                    }
                }
                break;
                
            case R.id.back_btn: // the title bar's back button
                // Back leaves a selection mode first and exits only from normal mode, the same as
                // the hardware back key in onKeyDown.
                if (currentMode != 1202)
                {
                    setMode(1202);
                }
                else
                {
                    exitActivity();
                }
                break;
            
            case R.id.iv_list_rightbutton:
                // 只有在普通模式才会响应点击
                if (currentMode == 1202)
                {
                    // Add mode can be entered only from normal mode.
                    setMode(1200);
                }
                break;

            case R.id.header_icon: // the title bar's multi-select icon
                if (currentMode == 1202)
                {
                    setMode(1201);
                }
                else
                {
                    // Select-all toggles on count. With 5 listed and 5 selected it clears the
                    // selection, and with 3 selected it selects all 5.
                    if (selectedFiles.size() == allFiles.size())
                    {
                        selectedFiles.clear();
                    }
                    else
                    {
                        selectedFiles.clear();
                        selectedFiles.addAll(allFiles);
                    }
                    updateBottomBar();
                    fileAdapter.notifyDataSetChanged();
                }
                break;

            default:
                break;
        }
    }
    
    /**
     * 初始化标题栏、文件列表和底部菜单，并处理启动意图
     */
    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        super.setContentView(R.layout.pc_transfer_file_list);
        titleBar = new ListItemViews(this);
        titleBar.titleText.setText(R.string.pc_transfer_title);
        titleBar.backButton.setOnClickListener(this);

        // 扩展标题栏添加按钮
        titleBar.icon.setVisibility(View.VISIBLE);
        titleBar.icon.setImageResource(R.drawable.common_delete_icon_selector);
        titleBar.icon.setOnClickListener(this);
        fileListView = (ListView)this.findViewById(R.id.listView);
        fileAdapter = new FileListAdapter(this, (byte) 0);
        fileListView.setAdapter(fileAdapter);
        
        // 列表项目点击事件的处理
        fileListView.setOnItemClickListener(new FileListItemClickListener(this));
        fileListView.setOnItemLongClickListener(new FileListItemLongClickListener(this));
        emptyView = this.findViewById(R.id.empty_view);
        helpLink = (TextView)this.findViewById(R.id.tv_pc_description);
        helpLink.setOnClickListener(this);
        // Makes links inside the help text clickable in addition to the click listener set above.
        helpLink.setMovementMethod(LinkMovementMethod.getInstance());
        loginPromptView = this.findViewById(R.id.login_prompt_container);
        actionButton = findViewById(R.id.bottom_bar_action_btn);
        actionIcon = (ImageView)findViewById(R.id.bottom_bar_action_icon);
        actionText = (TextView)findViewById(R.id.bottom_bar_action_text);
        actionButton.setOnClickListener(this);
        // handleIntent ends in refreshFiles, which uses the adapter, title bar and bottom bar
        // views, so it must come after they are all set up.
        handleIntent();
        // Registered after the first load of the list.
        ReceiverHelper.register(fileChangeListener);
    }
    
    @Override
    protected void onDestroy()
    {
        // The dialog is dismissed before the activity goes away, so it is not left attached to a
        // destroyed window.
        dismissLoadingDialog(this);
        super.onDestroy();
        
        /**
         * 解注册文件系统变化监听器
         */
        ReceiverHelper.unregister(fileChangeListener);
    }
    
    /**
     * 处理返回键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the back key is consumed. Any other key returns false without calling super.
        boolean result = true;
        
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (currentMode != 1202)
            {
                setMode(1202);
            }
            else
            {
                exitActivity();
            }
        }
        else
        {
            result = false;
        }
        
        return result;
    }
    
    /**
     * 处理新的启动意图
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        // setIntent must come first because handleIntent reads everything through getIntent().
        setIntent(intent);
        handleIntent();
        super.onNewIntent(intent);
    }
    
    @Override
    public void onPause()
    {
        // Stops showLoadingDialog from opening a dialog while the screen is not in front.
        paused = true;
        super.onPause();
    }
    
    @Override
    public void onResume()
    {
        paused = false;
        // The list is reloaded on every resume, so files received while the screen was away appear
        // when it comes back.
        refreshFiles();
        super.onResume();
    }
}
