/*
 * Shows one download task on two pages of a ScrollLayout. Page 1 holds the task details run by
 * TaskDetailPanel; page 0 holds the BT file list run by BtTaskFileManager, which is created only
 * for task types 1 and 7. onCreate looks up the "task_id" extra in DownloadService and finishes
 * with a toast if the service, id or task is missing; otherwise it always enters mode 1. The mode
 * field picks which controller is paused and resumed, how back is handled, and what the tabs and
 * bottom menu show. Listener helper objects receive this activity and call its package-level
 * methods.
 */
package com.cyvolio.cloud.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.ui.EditTitleBar;
import com.cyvolio.cloud.app.ui.ScrollLayout;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CheckBoxConfirmDialog;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.frame.settings.ShareSettingActivity;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.notification.NotificationHelper;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.task.bt.BtTaskFileManager;
import com.cyvolio.cloud.task.create.BtFileExplorerActivity;
import com.cyvolio.cloud.task.view.KeyLinearLayout;

/** 详情窗口*/
public class TaskDetailActivity extends ThunderTask {
   
    static SharedPreferences sharedPrefs = null;
    static SharedPreferences.Editor prefsEditor = null;
    
    /**
     * -1 until onCreate first switches, then 0 (file-list page) or 1 (details page). The same
     * value is used as the ScrollLayout page index.
     */
    int mode = -1;
    
    ListItemViews layoutHolder = null;
    private View btPanel  = null;
    private View tabFirst  = null;
    private View tabSecond = null;
    EditTitleBar header = null;
    
    private Animation showAnim = null;
    private Animation hideAnim = null;
    
    View.OnClickListener clickListener = null;
    
    /** 缓存要显示的task的状态 */
    TaskInfo taskInfo = null;
    
    /** 是否加载完task的信息*/
    private boolean loaded = false;
    /** 切换到模式0时是否显示头部*/
    private boolean animateOnSwitch = false;
    
    // 更多菜单
    PopupWindow moreMenu = null;
    // 底部菜单
    private PopupWindow bottomMenu = null;
    /**
     * These four are looked up when bottomMenu is first built and are reused afterwards; they are
     * null before the first menu-key press.
     */
    private TextView menuItem1 = null;
    private TextView menuItem2 = null;
    private TextView menuItem3 = null;
    private TextView menuItem4 = null;
    
    // BT任务和点播任务采用分支控制器，来处理不同的逻辑
    BtTaskFileManager btController = null;
    /**
     * Created for every loaded task, while btController exists only for types 1 and 7 and stays
     * null otherwise.
     */
    TaskDetailPanel taskController = null;
    
    private ScrollLayout scrollLayout = null;
    /** 危险操作对话框*/
    CheckBoxConfirmDialog confirmDialog = null;
    
    /**
     * 打开任务详情页面
     */
    public static void openTaskDetail(Context context, int taskId) {
        // -1 is the same value onCreate uses as the missing-extra default, so it shows the
        // load-failed toast instead of opening.
        if (taskId == -1) {
            ToastUtil.show(context.getApplicationContext(), 
                    context.getApplicationContext().getString(R.string.task_loaded_failed));
            return;
        }
        // context must be an Activity, because it is cast to call startActivity; no new-task flag
        // is added.
        Intent intent = new Intent();
        intent.putExtra("task_id", taskId);
        intent.setClass(context, TaskDetailActivity.class);
        ((Activity)context).startActivity(intent);
    }
        
    /**  打开任务详情页面 并且结束当前activity*/
    public static void openTaskDetailAndFinish(Context context, int taskId) {
    	// The current activity is finished only after the detail page has been started; with -1,
    	// only the toast is shown and nothing closes.
    	if(taskId != -1){
    		Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("task_id", taskId);
			intent.setClass(context, TaskDetailActivity.class);
			((Activity)context).startActivity(intent);
			((Activity)context).finish();
    	}else{
    		ToastUtil.show(context.getApplicationContext(), context.getApplicationContext().getString(R.string.task_loaded_failed));
    	}
    }

    /** 删除当前任务并关闭页面 */
    void deleteTask(boolean deleteFile) {
        if (DownloadService.getInstance() != null) {
            // The notification is cancelled using the cached taskInfo before the task is removed.
            NotificationHelper.getInstance(getApplicationContext()).cancelTaskNotification(taskInfo);
            // Maps deleteFile to removeTask's int flag: true becomes 1, false becomes 0. Without
            // the service, nothing is removed and the page stays open.
            int deleteFlag = deleteFile ? 1 : 0;
            DownloadService.getInstance().removeTask(taskInfo.mTaskId, deleteFlag, null);
            finishTask(false);
        }
    }
	
    final void dismissBottomMenu() {
        if (null != bottomMenu && bottomMenu.isShowing()) {
            bottomMenu.dismiss();
        }
    }

    // 在标题栏图标下方弹出更多菜单
    void showMoreMenu() {
        // Built lazily on first use and kept for later calls; both items share the activity's
        // click listener.
        if (moreMenu == null) {
            KeyLinearLayout view = (KeyLinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.task_detail_more_menu, null);
            view.findViewById(R.id.task_detail_more_item_1).setOnClickListener(clickListener);
            view.findViewById(R.id.task_detail_more_item_2).setOnClickListener(clickListener);
            // 120dp wide and focusable, so the popup receives key events; the same 120dp is used
            // in offsetX below.
            moreMenu = new PopupWindow(view, DensityUtil.dip2px(this, 120.0F), LayoutParams.WRAP_CONTENT, true);
            view.setOnKeyDispatchListener(new TaskDetailBackKeyListener(this));
            view.setOnTouchListener(new TaskDetailOutsideTouchListener(this));
            moreMenu.setAnimationStyle(R.style.moremenu_style);
            moreMenu.setOutsideTouchable(true);
        }
        if (!moreMenu.isShowing()) {
            // The dropdown's left edge starts at the icon's left, so shifting it left by popup
            // width minus icon width lines up the right edges. At density 2 with a 96px bar and a
            // 48px icon: offsetX = 240 - 48 = 192, and offsetY = (96 - 48) / 2 + 4 = 28.
            int offsetX = DensityUtil.dip2px(this, 120.0F) - layoutHolder.icon.getWidth();
            int offsetY = (layoutHolder.container.getHeight() - layoutHolder.icon.getHeight()) / 2
                    + DensityUtil.dip2px(this, 2.0F);
            moreMenu.showAsDropDown(layoutHolder.icon, 0 - offsetX, offsetY);
        }
    }

    void dismissMoreMenu() {
        if (moreMenu != null && moreMenu.isShowing()) {
            moreMenu.dismiss();
        }
    }

    void onAddMenuClicked() {
        dismissBottomMenu();
        if (mode == 0) {
            StatReporter2.reportTwoText(4012, "add", null);
            // Only in mode 0; 9 is the request code passed to startCreateBtTask.
            BtFileExplorerActivity.startCreateBtTask(this, taskInfo, 9);
        }
    }

    void onDeleteMenuClicked() {
        dismissBottomMenu();
        // In mode 0 this toggles multi-select on the file list. In mode 1 it opens a fresh confirm
        // dialog each time.
        if (mode == 0) {
            btController.toggleEditMode();
        } else if (mode == 1) {
            // Any earlier dialog is dismissed and dropped first; exceptions from that are printed
            // and ignored, because a new dialog replaces it anyway.
            if (confirmDialog != null) {
                try {
                    if (confirmDialog.isShowing()) {
                        confirmDialog.dismiss();
                    }
                    confirmDialog = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            confirmDialog = new CheckBoxConfirmDialog(this);
            confirmDialog.init();
            confirmDialog.showCheckBox();
            confirmDialog.setMessage(getString(R.string.task_delete_tip));
            confirmDialog.setCheckBoxText(getString(R.string.delete_local_file));
            // The delete-local-file checkbox starts checked.
            confirmDialog.selectCheckBox();
            confirmDialog.setOnConfirmListener(new TaskDetailConfirmListener(this));
            confirmDialog.setCanceledOnTouchOutside(true);
            confirmDialog.show();
        }
    }

    void onOpenMenuClicked() {
        dismissBottomMenu();
        if (mode == 0) {
            // Open acts only when mTaskState is 2; in mode 1 the same item opens share settings
            // instead.
            if (taskInfo.mTaskState == 2) {
                taskController.onOpenClick(taskInfo);
            }
        } else if (mode == 1) {
            StatReporter2.reportTwoText(4012, "shareSetting", null);
            startActivity(new Intent(this, ShareSettingActivity.class));
        }
    }

    void onPauseOrStartMenuClicked() {
        dismissBottomMenu();
        if (mode == 0) {
            // State 1 pauses and state 0 starts; any other state, and any mode other than 0, does
            // nothing.
            if (taskInfo.mTaskState == 1) {
                taskController.onPauseClick(taskInfo);
            } else if (taskInfo.mTaskState == 0) {
                taskController.startTask(taskInfo);
            }
        }
    }
    
    public final TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public final void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
    
	final void setTabSelected(int index) {
		// Index 0 selects the second tab and every other index selects the first. So enterModeZero
		// highlights tabSecond, and enterModeOne highlights tabFirst.
		if (0 == index) {
			tabFirst.setSelected(false);
			tabSecond.setSelected(true);
		} else {
			tabFirst.setSelected(true);
			tabSecond.setSelected(false);
		}
	}
	
    /** 设置副标题 */
    public final void setSubtitle(String num) {
        // null is shown as "0" in the selected-count title.
        if (null == num) {
            num = "0";
        }
        String selectedString = getString(R.string.file_selected, num);
        header.titleView.setText(selectedString);
    }
	
    /** 切换到模式1*/
    final void enterModeOne(boolean anim) {
        // Does nothing when already in mode 1. Coming from -1 (onCreate), only taskController
        // resumes; coming from 0, btController is paused first. anim chooses snapToPage over
        // scrollToPage.
        if (1 != mode) {
            int formerMode = mode;
            mode = 1;
            setTabSelected(mode);
            updateMode(mode);
            if (anim) {
                scrollLayout.snapToPage(mode);
            } else {
                scrollLayout.scrollToPage(mode);
            }
            if (formerMode == -1) {
            	taskController.onResume();
            } else {
            	btController.onPause();
            	taskController.onResume();
            }
        }
    }
    
	/** 是否显示第一个tab*/
    public final boolean isModeOne() {
        return mode == 1;
    }
    
    /** 切换到模式0*/
    final void enterModeZero() {
        // Needs a non-null btController, which showBtFileList checks. Coming from -1,
        // taskController only schedules a refresh instead of pausing. In both cases btController
        // resumes last.
        if (0 != mode) {
            int formerMode = mode;
            mode = 0;
            setTabSelected(mode);
            updateMode(mode);
            scrollLayout.scrollToPage(mode);
            if (formerMode == -1) {
            	taskController.scheduleRefresh();
            } else {
            	taskController.onPause();
            }
            btController.onResume();
        }
    }
    
	public final void finishTask(boolean toast) {
		// The toast uses the application context, so it can still show after finish().
		finish();
		if (toast) {
			ToastUtil.show(getApplicationContext(), getApplicationContext()
					.getString(R.string.task_loaded_failed));
		}
	}
    
    final void updateMode(int mode) {
        // Mode 1 hides the edit header at once. Mode 0 shows it only when animateOnSwitch is set,
        // restores the more icon, and leaves BT edit mode.
        if (1 == mode) {
            hideHeaderView(true);
            // Invisible rather than gone, so the icon keeps its layout space.
            layoutHolder.icon.setVisibility(View.INVISIBLE);
        } else {
            if (animateOnSwitch) {
                showHeaderView(true);
            }
            layoutHolder.icon.setVisibility(View.VISIBLE);
            layoutHolder.icon.setImageResource(R.drawable.a_b_more);
            btController.exitEditMode();
        }
    }
    
    // 显示头部
    public final void showHeaderView(boolean immediate) {
        // Both branches make the header visible; only the non-immediate branch also plays
        // showAnim.
        if (immediate) {
            header.container.setVisibility(View.VISIBLE);
        } else {
            header.container.setVisibility(View.VISIBLE);
            header.container.startAnimation(showAnim);
        }
    }
    
    // 隐藏头部
    public final void hideHeaderView(boolean immediate) {
        if (immediate) {
            // Cancels and clears any running slide-in first, so it cannot show the header again
            // after it is set to GONE.
            showAnim.cancel();
            header.container.clearAnimation();
            header.container.setVisibility(View.GONE);
            layoutHolder.container.setVisibility(View.VISIBLE);
        } else {
            // The non-immediate branch plays hideAnim without changing the header's visibility
            // here.
            layoutHolder.container.setVisibility(View.VISIBLE);
            header.container.startAnimation(hideAnim);
        }
    }
    
    @Override
    public void onBackPressed() {
        // Mode 1 consumes back when TaskDetailPanel.isFeatureEnabled() is true, and mode 0 asks
        // btController. Mode -1 is never handled, so the page finishes.
        boolean handledEvent = false;
        if (1 == mode) {
        	handledEvent = TaskDetailPanel.isFeatureEnabled();
        } else if (0 == mode) {
        	handledEvent = btController.handleBackPressed();
        }
        
        if (!handledEvent) {
            // go back to tasklist
            finishTask(false);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The shared click listener and both animations are created before the views that use them
		// are wired below.
		clickListener = new TaskDetailClickListener(this);
		showAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_in);
		hideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_top_out);
		showAnim.setAnimationListener(new TaskDetailHideAnimListener(this));
		hideAnim.setAnimationListener(new TaskDetailGoneAnimListener(this));

        setContentView(R.layout.downloadedlist_main);

        layoutHolder = new ListItemViews(this);
        layoutHolder.backButton.setOnClickListener(clickListener);
        layoutHolder.icon.setOnClickListener(clickListener);
        // Kept hidden until updateMode sets its visibility for the first mode.
        layoutHolder.icon.setVisibility(View.GONE);
        layoutHolder.titleText.setText(R.string.task_download_detail);
        
        btPanel = this.findViewById(R.id.download_bt_panel);
        tabFirst = this.findViewById(R.id.detail_tab_first);
        tabSecond = this.findViewById(R.id.detail_tab_second);
        tabFirst.setOnClickListener(clickListener);
        tabSecond.setOnClickListener(clickListener);
        
        scrollLayout = (ScrollLayout) this.findViewById(R.id.scroll_layout);
      	scrollLayout.setOnPageChangeListener(new TaskDetailTabChangeListener(this));

        header = new EditTitleBar(this);
        header.titleView.setGravity(Gravity.CENTER);
        // 编辑状态
        header.selectAllButton.setImageResource(R.drawable.a_b_edit_down);
        header.cancelButton.setOnClickListener(clickListener); 
        header.selectAllButton.setOnClickListener(clickListener);
        
        if (DownloadService.getInstance() != null) {
            Intent intent = getIntent();
            // Without an intent, onCreate returns here: no task is loaded, mode stays -1, and both
            // controllers stay null.
            if (null == intent || loaded) {
                return;
            }
            loaded = true;
            int taskId = intent.getIntExtra("task_id", -1);
            boolean finish = false;
            // A missing extra gives -1, and an id the service doesn't know gives a null task; both
            // finish with the load-failed toast.
            if (-1 != taskId) {
                taskInfo = DownloadService.getInstance().getTask(taskId);
            	if(null == taskInfo) {
            		finish = true;
            	}
            } else {
                finish = true;
            }
            if (finish) {
                finishTask(true);
                return;
            }
            // BT任务 和 点播要区分下
            if (1 == taskInfo.mTaskType || 7 == taskInfo.mTaskType) {
            		btPanel.setVisibility(View.VISIBLE);
            		scrollLayout.setScrollEnabled(true);
            		// bt任务
            		btController = new BtTaskFileManager(this);
            		taskController = new TaskDetailPanel(this);
            		btController.setTaskInfo(taskInfo);
            		btController.initViews();
            		taskController.init();
            } else {
            		// Other types get a single fixed page and no btController, so showBtFileList
            		// never leaves mode 1 for them.
            		btPanel.setVisibility(View.GONE);
            		scrollLayout.setScrollEnabled(false);
            		taskController = new TaskDetailPanel(this);
        			taskController.init();
            }
            // Both branches call enterModeOne(true), so every task opens on the details page.
            if (1 == taskInfo.mTaskType || 7 == taskInfo.mTaskType) {
                enterModeOne(true);
            } else {
            		// 点播任务 默认进模式1
                enterModeOne(true);
            }
        } 
        else{
    		finishTask(true);
        }
    }
    
    @Override
	protected void onCreateTask(boolean success, int msg) {
	}
    
    @Override
    protected void onDestroy() {
        /** 断开TaskController */
    	if (taskController != null) {
    		// Only taskController is released here; btController gets no destroy call.
    		taskController.onDestroy();
    	}
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Held-key repeats are swallowed, so the menu toggles only once per press.
        if(event.getRepeatCount() > 0){
            return true;
        }
        switch(keyCode){
          case KeyEvent.KEYCODE_MENU: {
              // 底部菜单按钮
              if (0 == mode && btController.isEditMode() ) {
                  return true;
              }
              
              // 第一次弹出底部菜单时，构造菜单
              if (null == bottomMenu) {
                  KeyLinearLayout view = (KeyLinearLayout)LayoutInflater.from(this)
                          .inflate(R.layout.task_detail_bottom_menu, null);
                  menuItem1 = (TextView)view.findViewById(R.id.task_detail_menu_item_1);
                  menuItem2 = (TextView)view.findViewById(R.id.task_detail_menu_item_2);
                  menuItem3 = (TextView)view.findViewById(R.id.task_detail_menu_item_3);
                  menuItem4 = (TextView)view.findViewById(R.id.task_detail_menu_item_4);
                  menuItem1.setOnClickListener(clickListener);
                  menuItem2.setOnClickListener(clickListener);
                  menuItem3.setOnClickListener(clickListener);
                  menuItem4.setOnClickListener(clickListener);
                  
                  // Full width and focusable, so it receives the key events that the dispatch
                  // listener handles.
                  bottomMenu = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
                  view.setOnKeyDispatchListener(new TaskDetailBackMenuKeyListener(this));
                  view.setOnTouchListener(new TaskDetailOutsideTouchDismissListener(this));
                  bottomMenu.setAnimationStyle(R.style.taskmenu_style);
                  bottomMenu.setOutsideTouchable(true);
              }
              // 如果菜单没弹出，则弹出，否则不处理，系统会处理其他事件
              if (!bottomMenu.isShowing()) {
                  // 根据不同状态加载不同菜单
                  if (0 == mode) {
                      menuItem1.setVisibility(View.VISIBLE);
                      menuItem1.setText(R.string.delete);
                      menuItem2.setVisibility(View.VISIBLE);
                      menuItem2.setText(R.string.allselect);
                      // State 3 hides items 3 and 4 but still sets their text and icon, so they
                      // are ready when another state shows them.
                      if (taskInfo.mTaskState == 3) {
                          menuItem3.setVisibility(View.GONE);
                          menuItem3.setText(R.string.task_start);
                          menuItem3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bottom_menu_play, 0, 0);
                          menuItem4.setVisibility(View.GONE);
                          menuItem4.setText(R.string.task_details);
                      } else {
                          menuItem3.setVisibility(View.VISIBLE);
                          menuItem3.setText(R.string.task_start);
                          menuItem3.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.bottom_menu_play, 0, 0);
                          menuItem4.setVisibility(View.VISIBLE);
                          menuItem4.setText(R.string.task_details);
                      }
                      // Mode 0 anchors the menu to the bottom edge; mode 1 raises it 48dp.
                      bottomMenu.showAtLocation(scrollLayout, 
                              Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                  } else if (1 == mode) {
                      menuItem1.setVisibility(View.GONE);
                      // Item 2 only gets its text here and keeps whatever visibility it had
                      // before.
                      menuItem2.setText(R.string.allselect);
                      menuItem3.setVisibility(View.VISIBLE);
                      menuItem3.setText(R.string.zhide);
                      menuItem3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.bottom_menu_top, 0, 0);
                      menuItem4.setVisibility(View.GONE);
                      bottomMenu.showAtLocation(scrollLayout, 
                              Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dip2px(this, 48.0F));
                  }
              }
              // Returns true even when the menu is already showing or mode is -1, so the default
              // handling never sees the menu key.
              return true;            
          }
        }
        return super.onKeyDown(keyCode, event);
    }
    /** Whether this page is in front (between onResume and onPause). */
    private boolean foreground = false;

    /**
     * Set true in onResume and false in onPause.
     */
    public final boolean isForeground() {
        return foreground;
    }

    /** Shows the BT task's file list (mode 0). */
    final void showBtFileList() {
        // Does nothing for tasks that have no btController, so mode 0 is reached only for BT task
        // types.
        if (btController != null) {
            enterModeZero();
        }
    }

    /** Reads the task from the download service again and redraws the details. */
    final void refresh(boolean full) {
        // If the service no longer has the task, the old cached taskInfo is kept and still
        // redrawn. Without a task or the service, nothing happens.
        if (taskInfo != null && DownloadService.getInstance() != null) {
            TaskInfo latest = DownloadService.getInstance().getTask(taskInfo.mTaskId);
            if (latest != null) {
                taskInfo = latest;
            }
            taskController.updateViews(taskInfo, full);
        }
    }

    /** Runs the details' main action (open, play) on task. */
    final void handleTaskAction(TaskInfo task) {
        // The cached task is replaced before the controller acts, so later menu actions use the
        // same task.
        taskInfo = task;
        taskController.onOpenClick(task);
    }

    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
        // Only the controller of the current mode is paused; in mode -1, neither is.
        if (0 == mode) {
            btController.onPause();
        } else if (1 == mode) {
            taskController.onPause();
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	foreground = true;
    	// Mirrors onPause, resuming only the controller of the current mode.
    	if(0 == mode){
    		btController.onResume();
    	} else if (1 == mode) {
            taskController.onResume();
        }
    }

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Null when onCreate returned before creating it, so the check is needed.
		if (taskController != null) {
			taskController.onTaskChanged();
		}
	}
}
