/*
 * Shows the download tasks of a bound remote device and lets the user pause, resume, delete and
 * play them. initData picks a poll interval and loads the device list. onDevicesLoaded then picks
 * the current device and path, stores them in preferences and starts a Timer that fetches free
 * space and the task list through RemoteDownLoadManager. Each task list passes through
 * filterTasks, which keeps tasks under the current path, moves finished ones into a header row and
 * pauses downloads that show no speed for about five minutes. Edit mode and onPause stop polling;
 * leaving edit mode and onResume restart it.
 */
package com.cyvolio.video.business.download.remote;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.remote.data.DevicePo;
import com.cyvolio.video.business.download.remote.data.DevicesListPo;
import com.cyvolio.video.business.download.remote.data.RemainSpacePo;
import com.cyvolio.video.business.download.remote.data.RemoteResponsePo;
import com.cyvolio.video.business.download.remote.data.RemoteTaskOperatePo;
import com.cyvolio.video.business.download.remote.data.TaskListPo;
import com.cyvolio.video.business.download.remote.data.TaskPo;
import com.cyvolio.video.business.download.remote.util.RemoteUtil;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.player.PlayerLauncherHelper;
import com.cyvolio.video.business.qrcode.QuickResposeCodeActivity;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.MultiChoiceHolderViewAdapter;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.UrlUtil;
import com.cyvolio.video.support.widget.CommonEmptyView;
import com.cyvolio.video.support.widget.CustomIconSpinner;
import com.cyvolio.video.support.widget.CustomSpinner;
import com.cyvolio.video.support.widget.MultiListActionView;
import com.cyvolio.video.support.widget.slideexpandable.AbstractSlideExpandableListAdapter;
import com.cyvolio.video.support.widget.slideexpandable.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarcompat.PullToRefreshLayout;

public class RemoteDownloadFragment extends BaseFragment {

    /**
     * Used both as the request code for the add-device screens and as the result code
     * onActivityResult expects back from them.
     */
    private final static int REQUEST_ADD_DEVICE = 10001;

    ActionSlideExpandableListView remoteList;

    PullToRefreshLayout pullToRefreshLayout;

    TextView storageText;

    CustomIconSpinner deviceListSpinner;

    CustomSpinner devicePathSpinner;

    CommonEmptyView emptyView;

    View deviceInfoView;

    View addDeviceView;

    Button addDeviceButton;

    MultiListActionView actionView;

    private View finishHeaderView;
    private TextView finishCountText;
    private TextView finishSizeText;

    private ProgressDialog loadingDialog;
    private ProgressDialog unbindDialog;

    /**
     * Devices from the last device-list load: null until the first load, and emptied when the
     * account has no devices.
     */
    private List<DevicePo> devices;
    /**
     * Read by the timer's task on its own thread as well as by UI callbacks; null means no device,
     * which makes polls and task loads do nothing.
     */
    private volatile DevicePo currentDevice;
    /**
     * Paths split from currentDevice; pathIndex selects currentPath, which filters the tasks and
     * picks the matching free-space entry.
     */
    private String[] paths;
    private String currentPath;

    /**
     * Unfinished tasks shown as rows, in display order; a new list replaces it on every accepted
     * load.
     */
    private List<TaskPo> tasks = new ArrayList<TaskPo>();

    /**
     * Kept across device-list reloads and reset to 0 when it no longer fits the list.
     */
    private int deviceIndex = 0;
    private int pathIndex = 0;

    private RemainSpacePo remainSpace;

    /**
     * Holds the rows and the multi-choice state; while it is in multi-choice mode, loaded task
     * lists are ignored.
     */
    private MultiChoiceHolderViewAdapter adapter;

    /**
     * Each startRefresh makes a fresh Timer and TimerTask after calling stopRefresh, so at most
     * one poll schedule exists at a time.
     */
    private Timer refreshTimer = null;
    private TimerTask refreshTask = null;

    /**
     * Drives updateLoadingStatus: LOADING shows the loading indicator, SUCCESS shows the list, and
     * FAIL and EMPTY show their own messages.
     */
    private enum LoadingStatus {

        LOADING, SUCCESS, FAIL, EMPTY
    }
    
    // 刷新频率
    private final int wifiRefreshInterval = 10 * 1000;
    /**
     * Polling is slower on mobile data; initData makes the choice between the two intervals.
     */
    private final int mobileRefreshInterval = 15 * 1000;
    private int refreshInterval = wifiRefreshInterval;
    
    // 卡住的任务超时：5分钟
    private final int stallTimeout = 5 * 60 * 1000;
    /**
     * Counts the task lists filtered since the last clear; the first one decides which downloads
     * are suspected of stalling.
     */
    private int pollCount = 0;
    /**
     * Downloads seen at speed 0 on the first poll, keyed by task id; any later seen moving are
     * removed.
     */
    private HashMap<Long, TaskPo> stalledTasks = new HashMap<Long, TaskPo>();
    
    /**
     * Checked by the timer task before each poll; stopRefresh sets it and startRefresh clears it.
     */
    private boolean refreshPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stall tracking is reset and the timer stopped so no poll runs after the fragment is
        // gone.
        clearStalledTasks();
        stopRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.inflateView(inflater, container, savedInstanceState, R.layout.download_remote_fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.remote_add_device, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The edit item shows only when rows exist, and its title follows the mode: 取消 while
        // selecting, 编辑 otherwise. The device menu shows only when at least one device is loaded.
        MenuItem itemEdit = menu.findItem(R.id.action_edit);
        if (itemEdit != null) {
            boolean visible = adapter != null && adapter.getCount() > 0;
            itemEdit.setVisible(visible);
            if (visible) {
                menu.findItem(R.id.action_edit).setTitle(adapter.isMultiChoiceMode() ? "取消" : "编辑");
            }
        }

        boolean visible = (devices != null);
        visible = visible && (devices.size() > 0);
        menu.findItem(R.id.action_device_menu).setVisible(visible);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Ids not handled here go to the superclass; handled ones return true. Adding a device
        // needs a signed-in user, and unbinding acts on currentDevice, which may be null.
        switch (item.getItemId()) {
            case R.id.action_edit:
                if (adapter.isMultiChoiceMode()) {
                    setEditMode(false);
                    item.setTitle("编辑");
                } else {
                    setEditMode(true);
                    item.setTitle("取消");
                }
                break;
            case R.id.action_start_all:
                startAll();
                break;
            case R.id.action_pause_all:
                pauseAll();
                break;
            case R.id.action_add_device:
                if (UserManager.getInstance().getUser() != null) {
                    showAddDeviceDialog();
                } else {
                    showToast("请先登录");
                }
                break;
            case R.id.action_unbind_device:
                unbindDevice(currentDevice);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * 全部暂停
     */
    private void pauseAll() {
        // Downloading and waiting tasks go out in a single pause request; when there are none,
        // only a toast is shown.
        List<TaskPo> taskList = new ArrayList<TaskPo>();
        for (TaskPo task : tasks) {
            if (task.state == TaskPo.STATE_CODE_DOWNLOADING || task.state == TaskPo.STATE_CODE_WAITING) {
                taskList.add(task);
            }
        }
        
        if (taskList.size() > 0) {
            pauseTasks(taskList);
        } else {
            showToast("没有可要暂停的任务");
        }
    }
    
    /**
     * 全部开始
     */
    private void startAll() {
        // Every task in a resumable state, waiting ones included, goes out in a single resume
        // request.
        List<TaskPo> taskList = new ArrayList<TaskPo>();
        for (TaskPo task : tasks) {
            if (isResumableState(task.state)) {
                taskList.add(task);
            }
        }
        
        if (taskList.size() > 0) {
            resumeTasks(taskList);
        } else {
            showToast("没有可要暂继续下载的任务");
        }
    }
    
    /**
     * 编辑
     */
    private void setEditMode(boolean mode) {
        // Polling stops while rows are selected so that a reload cannot replace them; leaving edit
        // mode restarts it with an immediate poll. Exceptions from the views are printed and
        // dropped.
        try {
            if (adapter != null) {
                if (mode) {
                    remoteList.collapse();
                    adapter.enterMultiChoiceMode();
                    actionView.setVisibility(View.VISIBLE);
                    stopRefresh();
                } else {
                    adapter.exitMultiChoiceMode();
                    actionView.setVisibility(View.GONE);
                    startRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Polling runs only while the fragment is resumed; onPause stops it.
        startRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    @Override
    public void initViewProperty() {
        // The finished-tasks header is inflated once here, and filterTasks adds or removes it as
        // finished tasks appear and go. Its two text views show the finished count and total size.
        finishHeaderView = getActivity().getLayoutInflater().inflate(R.layout.remote_task_finish_item, null);
        finishCountText = (TextView)finishHeaderView.findViewById(R.id.tv_task_speed);
        finishSizeText = (TextView)finishHeaderView.findViewById(R.id.tv_task_status);
        // Both progress dialogs are made once here, then shown around unbinding and task
        // operations.
        unbindDialog = DialogUtil.createProgressDialog(getActivity(), (String) null, "正在解绑",
                (DialogInterface.OnCancelListener) null);
        loadingDialog = DialogUtil.createProgressDialog(getActivity(), (String) null, "加载中...",
                (DialogInterface.OnCancelListener) null);
        
        adapter = new MultiChoiceHolderViewAdapter(getActivity());
        adapter.setHolderViewClass(RemoteTaskListHView.class);
        remoteList.setOnItemClickListener(itemClickListener);
        // Each of the three row buttons carries its TaskPo as a tag, and the open row is collapsed
        // before the action runs.
        remoteList.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View listView, View buttonview, int position) {
                List<TaskPo> taskList = new ArrayList<TaskPo>();
                TaskPo task = (TaskPo)buttonview.getTag();
                taskList.add(task);
                remoteList.collapse();
                switch (buttonview.getId()) {
                    case R.id.operate_resume_pause:
                        // The swipe button resumes paused or stopped tasks and pauses only
                        // downloading ones; other states do nothing.
                        if (task.state == TaskPo.STATE_CODE_PAUSING || task.state == TaskPo.STATE_CODE_STOP) {
                            resumeTasks(taskList);
                        } else if (task.state == TaskPo.STATE_CODE_DOWNLOADING) {
                            pauseTasks(taskList);
                        }
                        break;
                    case R.id.operate_play:
                        playTask(task);
                        break;
                    case R.id.operate_delete:
                        confirmDelete(taskList);
                        break;
                }
            }
        }, R.id.operate_resume_pause, R.id.operate_play, R.id.operate_delete);

        // The action view works on the adapter's current selection, and its delete button goes
        // through the same confirmation as a single delete.
        actionView.setMultiAdapter(adapter);
        actionView.setOnDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        
        //设置为自己的空数据提示布局
        emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry loads tasks for currentDevice right away, outside the timer.
                loadTasks();
            }
        });
        // The list shows emptyView whenever the adapter has no rows.
        remoteList.setEmptyView(emptyView);
    }

    private void deleteSelected() {
        // Every selected row holds a TaskPo, so each one is cast and all of them go through one
        // confirmation.
        List<BasePo> data = adapter.getSelectedItems();
        if (data.size() > 0) {
            List<TaskPo> taskList = new ArrayList<TaskPo>();
            for (BasePo po : data) {
                taskList.add((TaskPo)po);
            }
            confirmDelete(taskList);
        } else {
            showToast("请选择要删除的任务");
        }
    }

    @Override
    public void initData() {
        // Sets the poll interval to 10000 ms on Wi-Fi and 15000 ms otherwise; this also sets how
        // many polls make up the stall timeout.
        refreshInterval = NetUtil.isWifi(getActivity()) ? wifiRefreshInterval : mobileRefreshInterval;
        
        loadDeviceList();
    }

    public void startRefresh() {
        // With no network nothing changes, so an existing timer keeps running. Otherwise the old
        // schedule is cancelled, and the new one polls at once and then every refreshInterval ms,
        // but only while a device is chosen and refreshPaused is false.
        if (NetUtil.getHasNet()) {
            stopRefresh();
            refreshPaused = false;
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    if (currentDevice != null) {
                        if (!refreshPaused) {
                            refreshAll();
                        }
                    }
                }
            };

            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 0, refreshInterval);

            // When devices are already known, this also ends the pull-to-refresh spinner and
            // rebuilds the menu.
            if (devices != null && devices.size() > 0) {
                onLoadFinished();
            }
        }
    }

    public void stopRefresh() {
        // The flag is set before cancelling so that a run reaching its check afterwards skips the
        // poll.
        refreshPaused = true;
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }

        // purge drops the cancelled tasks from the timer's queue, and nulling the fields makes the
        // next start create new objects.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.purge();
            refreshTimer = null;
        }
    }

    /**
     * 刷新下载快界面的所有数据信息如（空间、任务等）
     */
    private void refreshAll() {
        // The two loads are separate requests, and each answers through its own callback.
        loadRemainSpace();
        loadTasks();
    }

    /**
     * 加载已绑定设备列表
     */
    private void loadDeviceList() {
        RemoteDownLoadManager.getInstance().loadDeviceList(createDataTask((DataTask.DataTaskListener)null),
                new RemoteDownLoadManager.LoadDeviceListListener() {
            @Override
            public void onLoaded(DevicesListPo result) {
                onDevicesLoaded(result);
            }
        });
    }

    /**
     * 加载设备列表完成
     */
    protected void onDevicesLoaded(DevicesListPo result) {
        // A null result or a null peer list changes nothing, not even the refresh spinner.
        if (result != null && result.peerList != null) {
            if (result.peerList.size() > 0) {
                // devices holds the same objects as peerList, so the login-time formatting below
                // shows in both.
                devices = new ArrayList<DevicePo>();
                devices.addAll(result.peerList);
                for (DevicePo po : result.peerList) {
                    // lastLoginTime arrives as a number in text and is replaced by its formatted
                    // form; text that is not a whole number throws NumberFormatException.
                    po.lastLoginTime = RemoteUtil.formatLoginTime(Long.parseLong(po.lastLoginTime));
                }

                deviceInfoView.setVisibility(View.VISIBLE);
                deviceListSpinner.setVisibility(View.VISIBLE);
                devicePathSpinner.setVisibility(View.VISIBLE);
                // 避免数组越界
                if (deviceIndex > devices.size() - 1) {
                    deviceIndex = 0;
                }
                setupDeviceSpinner(devices);
                // Example: index 4, kept from an earlier list of five devices, meets a list of
                // two; 4 > 1, so the first device is taken.
                currentDevice = devices.get(deviceIndex);
                RemoteDownLoadManager.getInstance().setDevice(currentDevice);
                // The manager is given the current device, then splits its paths into the array
                // used by the path spinner.
                paths = RemoteDownLoadManager.getInstance().splitPaths(currentDevice);
                // The stored path index is reused for the reloaded device while it stays in range.
                if (pathIndex > paths.length - 1) {
                    pathIndex = 0;
                }
                currentPath = paths[pathIndex];
                // Resetting pollCount makes the next filtered list count as the first poll, so
                // stall detection starts over for this device and path.
                clearStalledTasks();
                // An empty first path hides the path spinner; otherwise the spinner is filled and
                // shown.
                if (!currentPath.equals("")) {
                    setupPathSpinner(paths);
                    devicePathSpinner.setVisibility(View.VISIBLE);
                } else {
                    devicePathSpinner.setVisibility(View.GONE);
                }

                // The stored pid is the device id that pause, resume and delete requests send.
                PreferenceManager.putString("current_remote_device_pid", currentDevice.pid);
                //保存当前的路径
                PreferenceManager.putString("current_remote_device_path", currentPath);

                addDeviceView.setVisibility(View.GONE);

                // Polling restarts for this device, with a first poll at once.
                startRefresh();
            } else {
                // No devices: polling stops, the rows and the current device and path are dropped,
                // and the no-device view with its add-device panel is shown.
                stopRefresh();
                if (devices != null) {
                    devices.clear();
                }

                currentDevice = null;
                currentPath = null;
                deviceInfoView.setVisibility(View.GONE);
                adapter.setData(new ArrayList<BasePo>());
                adapter.notifyDataSetChanged();
                showNoDevice();
            }

            // Reached on both paths, whether or not any devices came back.
            onLoadFinished();
        }
    }
    
    /**
     * A load ended: the pull-to-refresh spinner stops and the menu follows the devices and rows.
     */
    private void onLoadFinished() {
        pullToRefreshLayout.setRefreshComplete();
        // getActivity is null once the fragment is detached, and a late callback must not touch
        // the menu then.
        if (getActivity() != null) {
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void clearStalledTasks() {
        // Also zeroes pollCount, which restarts the five-minute window.
        stalledTasks.clear();
        pollCount = 0;
    }

    /**
     * 加载下载任务
     */
    private void loadTasks() {
        // currentDevice is read once so the null check and the pid sent refer to the same device,
        // even if the timer thread or a spinner changes the field meanwhile.
        final DevicePo device = currentDevice;
        if (device != null) {
            RemoteDownLoadManager.getInstance().loadTasks(createDataTask((DataTask.DataTaskListener)null),
                    new RemoteDownLoadManager.LoadTasksListener() {
                @Override
                public void onLoaded(int code, TaskListPo result) {
                    // Only status 200 replaces the rows. Any other status shows the failure view
                    // only when nothing is on screen, so an error on a later poll keeps the last
                    // list.
                    if (code == 200) {
                        onTasksLoaded(result);
                    } else if (adapter.getCount() == 0) {
                        updateLoadingStatus(LoadingStatus.FAIL);
                    }

                    onLoadFinished();
                }
            }, device.pid);
        }
    }

    protected void onTasksLoaded(TaskListPo result) {
        try {
            // Loads are skipped in multi-choice mode so that checked rows are not swapped out, and
            // a null result changes nothing. The adapter is set again and the expand listener
            // registered again on every load.
            if (result != null && !adapter.isMultiChoiceMode()) {
                tasks = new ArrayList<TaskPo>();
                tasks.addAll(filterTasks(result.tasks));
                adapter.setData(tasks);
                remoteList.setAdapter(adapter);
                remoteList.setItemExpandCollapseListener(new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
                    @Override
                    public void onExpand(View itemView, int position) {
                        // The name text is looked up in the parent of the expanded view, and it
                        // holds the selected state while that row is open.
                        TextView nameTextView = (TextView)((View)itemView.getParent()).findViewById(R.id.tv_task_name);
                        if (nameTextView != null) {
                            nameTextView.setSelected(true);
                        }
                    }

                    @Override
                    public void onCollapse(View itemView, int position) {
                        TextView nameTextView = (TextView)((View)itemView.getParent()).findViewById(R.id.tv_task_name);
                        if (nameTextView != null) {
                            nameTextView.setSelected(false);
                        }
                    }
                });
                adapter.notifyDataSetChanged();

                // Finished tasks are not rows, so a list that holds only finished tasks counts as
                // empty here.
                if (tasks.size() > 0) {
                    updateLoadingStatus(LoadingStatus.SUCCESS);
                } else {
                    onLoadFinished();
                    updateLoadingStatus(LoadingStatus.EMPTY);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据当前选择的目录过滤任务
     */
    public List<TaskPo> filterTasks(List<TaskPo> datas) {
        // Each call counts as one poll for stall detection, whether or not any task matches.
        pollCount++;
        
        List<TaskPo> taskList = new ArrayList<TaskPo>();
        
        List<TaskPo> finishedTasks = new ArrayList<TaskPo>();
        List<TaskPo> downloadingTasks = new ArrayList<TaskPo>();
        List<TaskPo> waittingTasks = new ArrayList<TaskPo>();
        List<TaskPo> pauseTasks = new ArrayList<TaskPo>();
        List<TaskPo> otherTasks = new ArrayList<TaskPo>();
        long totalFinishSize = 0;
        
        for (TaskPo po : datas) {
            // A task is kept when its path contains currentPath, ignoring case; for example,
            // currentPath /mnt/sd keeps both /MNT/SD/video and /mnt/sd2/a.
            if (po.path.toLowerCase().contains(currentPath.toLowerCase())) {
                if (po.state == TaskPo.STATE_CODE_DOWNLOADCOMPLETE) {
                    finishedTasks.add(po);
                    // Finished sizes are summed into a long for the header's total.
                    totalFinishSize += po.size;
                } else if (po.state == TaskPo.STATE_CODE_DOWNLOADING) {
                    downloadingTasks.add(po);
                    // Only downloading tasks are watched for stalls.
                    trackStalledTask(po);
                } else if (po.state == TaskPo.STATE_CODE_PAUSING) {
                    pauseTasks.add(po);
                } else if (po.state == TaskPo.STATE_CODE_WAITING) {
                    waittingTasks.add(po);
                } else {
                    otherTasks.add(po);
                }
            }
        }
        
        // 没有下载完成的且长时间没有速度的任务，将被自动暂停
        checkStalledTasks();
        
        // 排序：下载列表中的任务依次为下载中、等待中、已暂停
        taskList.addAll(downloadingTasks);
        taskList.addAll(waittingTasks);
        taskList.addAll(pauseTasks);
        // States other than the four above come last.
        taskList.addAll(otherTasks);
        
        // Finished tasks go to the manager; on this screen only their count and total size appear,
        // in the header row.
        RemoteDownLoadManager.getInstance().setTasks(finishedTasks);
        // The header is added once when finished tasks appear and removed when none are left;
        // while present it shifts every list position by one.
        if (remoteList.getHeaderViewsCount() == 0 && finishedTasks.size() > 0) {
            remoteList.addHeaderView(finishHeaderView);
        } else if (remoteList.getHeaderViewsCount() > 0 && finishedTasks.size() == 0) {
            remoteList.removeHeaderView(finishHeaderView);
        }
        
        finishCountText.setText(String.format(getString(R.string.remote_download_finish_count), finishedTasks.size()));
        finishSizeText.setText(String.format(getString(R.string.remote_download_finish_size), RemoteUtil.formatSize(totalFinishSize, 2)));
        return taskList;
    }
    
    // 检测卡住的任务，如果卡住时间超过一定时间就暂停任务
    private void checkStalledTasks() {
        // Example: 300000 / 10000 = 30 polls on Wi-Fi and 300000 / 15000 = 20 on mobile; either
        // way the last poll comes about five minutes after the first.
        if (pollCount >= stallTimeout / refreshInterval) {
            List<TaskPo> taskList = new ArrayList<TaskPo>();
            // Downloads still in the map never showed speed after the first poll, and all of them
            // are paused in one request.
            Iterator<Long> iterator = stalledTasks.keySet().iterator();
            while (iterator.hasNext()) {
                TaskPo task = stalledTasks.get(iterator.next());
                taskList.add(task);
            }
           
            if (taskList.size() > 0) {
                pauseTasks(taskList);
            }
            
            // Clearing zeroes pollCount, so the next poll starts a new window whether or not
            // anything was paused.
            clearStalledTasks();
        }
    }
    
    // 跟踪卡住的任务
    private void trackStalledTask(TaskPo task) {
        // 只跟踪在线设备的任务
        if (currentDevice.online == 1) {
            // Only poll 1 adds entries, so a download that starts later in the window is never
            // suspected of stalling.
            if (pollCount == 1) {
                // 第一次订阅到一个下载中的任务，而且当时速度为0就认为任务卡住了
                if (task.speed == 0) {
                    stalledTasks.put(task.id, task);
                }
            } else {
                // 其它情况下如果速度大于0就将任务从列表中删除，因为任务是正常下载的
                if (task.speed > 0) {
                    TaskPo stalledTask = stalledTasks.get(task.id);
                    if (stalledTask != null) {
                        stalledTasks.remove(task.id);
                    }
                }
            }
        }
    }

    /**
     * Picking the device that is already current does nothing. Picking another resets the path to
     * its first entry, empties the rows, shows the loading state and restarts polling.
     */
    private void setupDeviceSpinner(List<DevicePo> devices) {
        deviceListSpinner.setItems(devices, new CustomIconSpinner.OnItemSelected() {
            @Override
            public void onItemSelected(View view, int position, BasePo item) {
                DevicePo device = (DevicePo)item;
                if (!currentDevice.pid.equals(device.pid)) {
                    currentDevice = device;
                    //重新恢复成初始状态
                    pathIndex = 0;
                    PreferenceManager.putString("current_remote_device_pid", currentDevice.pid);

                    paths = RemoteDownLoadManager.getInstance().splitPaths(currentDevice);
                    // pathIndex was just reset to 0, so this takes the new device's first path.
                    currentPath = paths[pathIndex];
                    clearStalledTasks();
                    if (!currentPath.equals("")) {
                        setupPathSpinner(paths);
                        devicePathSpinner.setVisibility(View.VISIBLE);
                    } else {
                        devicePathSpinner.setVisibility(View.GONE);
                    }

                    adapter.setData(new ArrayList<BasePo>());
                    adapter.notifyDataSetChanged();

                    updateLoadingStatus(LoadingStatus.LOADING);

                    // Polling is restarted for the new device; its first poll runs straight away.
                    stopRefresh();
                    //立即刷新一次
                    startRefresh();
                    deviceListSpinner.setText(currentDevice.name);
                }
            }
        });
        // Shows the entry at deviceIndex as the spinner's text.
        deviceListSpinner.setTextContent(deviceIndex);

    }

    /**
     * A new path takes effect on the next poll, which the restart runs at once; filterTasks and
     * the free-space match both read currentPath.
     */
    private void setupPathSpinner(final String[] pathList) {
        devicePathSpinner.setItems(java.util.Arrays.asList(pathList), new CustomSpinner.OnItemSelected() {
            @Override
            public void onItemSelected(View view, int position) {
                currentPath = pathList[position];
                pathIndex = position;
                PreferenceManager.putString("current_remote_device_path", currentPath);
                stopRefresh();
                startRefresh();
                devicePathSpinner.setText(currentPath);
            }
        });
        devicePathSpinner.setTextContent(pathIndex);

    }

    /*
     * 加载剩余空间
     */
    private void loadRemainSpace() {
        // Sends the device's whole path list; updateRemainSpace then picks the entry that matches
        // currentPath.
        DevicePo device = currentDevice;
        if (device == null) {
            return;
        }
        String id = device.pid;
        String path = device.path_list;

        RemoteDownLoadManager.getInstance().loadRemainSpace(createDataTask((DataTask.DataTaskListener)null),
                new RemoteDownLoadManager.LoadDeviceSpaceListener() {
                    @Override
                    public void onLoaded(RemainSpacePo result) {
                        // A result that arrives after the fragment is detached, when getActivity
                        // is null, is dropped.
                        if (getActivity() != null) {
                            if (result != null) {
                                remainSpace = result;
                                updateRemainSpace(remainSpace);
                            }
                        }
                    }
                }, id, path);

    }

    protected void updateRemainSpace(RemainSpacePo result) {
        // Example: currentPath /sdcard matches an entry whose path is /SDCARD. With no matching
        // entry, or no entries at all, the text says free space is unknown.
        if (result.space != null && result.space.size() > 0) {
            String tip = "无法获取到剩余空间";
            for (RemainSpacePo.Space space : result.space) {
                if (space != null && currentPath != null && currentPath.toLowerCase().equals(space.path.toLowerCase())) {
                    long remainSpace = space.remain;
                    tip = String.format(getString(R.string.device_storage_usage), RemoteUtil.formatSpace(remainSpace));
                    break;
                }
            }
            storageText.setText(tip);
        } else {
            storageText.setText("无法获取到剩余空间");
        }
    }

    /**
     * 解绑设备
     */
    private void unbindDevice(final DevicePo po) {
        // A null device gets a hint toast and no network gets an error toast; only the third
        // branch sends the request.
        if (po == null) {
            showToast("请选择解绑的远程设备, 如果还没有绑定设备请添加哦");
        } else if (NetUtil.getHasNet()) {
            unbindDialog.show();
            RemoteDownLoadManager.getInstance().unbindDevice(createDataTask((DataTask.DataTaskListener)null),
                    new RemoteDownLoadManager.LoadUnbindListener() {
                @Override
                public void onLoaded(RemoteResponsePo result) {
                    // The dialog is closed before the result is handled, whatever the result is.
                    if (unbindDialog.isShowing()) {
                        unbindDialog.dismiss();
                    }
                    onUnbindResult(result);
                }
            }, po.pid);
        } else {
            this.showToast(R.string.net_connect_error);
        }
    }

    protected void onUnbindResult(RemoteResponsePo result) {
        if (result != null) {
            // rtn 0 clears the stored pid and reloads the devices, 1004 asks for a new login, and
            // any other code shows the server's message. A null result shows nothing.
            if (result.rtn == 0) {
                showToast("解除设备成功！");
                PreferenceManager.putString("current_remote_device_pid", "");
                // 重新加载
                loadDeviceList();
            } else if (result.rtn == 1004) {
                showToast("请重新登录");
            } else {
                showToast(result.msg);
            }
        }
    }

    private void showAddDeviceDialog() {
        // Both ways of adding a device start another screen with REQUEST_ADD_DEVICE and close this
        // dialog; the outcome arrives in onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("添加方式");

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.remote_dialog_add_device, null);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        //扫码绑定
        view.findViewById(R.id.add_device_by_qrcode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), QuickResposeCodeActivity.class);
                startActivityForResult(intent, REQUEST_ADD_DEVICE);
                dialog.dismiss();
            }
        });

        //密钥绑定
        view.findViewById(R.id.add_device_by_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedFragmentActivity.startFragmentActivityForResult(RemoteDownloadFragment.this,
                        RemoteAddDeviceByKeyFragment.class, REQUEST_ADD_DEVICE, null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void onEvent(DevicePo po) {
        // Unbinds the device it receives, the same way the menu's unbind item does.
        unbindDevice(po);
    }

    void addDevice() {
        // Called from the view injector's click handler on the add-device button.
        showAddDeviceDialog();
    }

    private void pauseTasks(List<TaskPo> taskList) {
        // Tasks are sent as id_state pairs joined by commas: id 12 in state 2 and id 15 in state 3
        // give 12_2,15_3, and an empty list gives an empty string. The device id comes from
        // preferences, not from currentDevice.
        StringBuilder builder = new StringBuilder();
        for (TaskPo po : taskList) {
            builder.append(String.format("%s_%s", po.id, po.state));
            builder.append(",");
        }
        String pids = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        String deviceId = PreferenceManager.getString("current_remote_device_pid", "");

        loadingDialog.show();
        RemoteDownLoadManager.getInstance().pauseDownload(new DataTask(null),
                new RemoteDownLoadManager.LoadResumeDownLoadListener() {
            @Override
            public void onLoaded(RemoteTaskOperatePo result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // Success needs rtn 0 and a non-empty task list, and only the first task's result
                // is read. A first result of 0 refreshes at once; other values show nothing.
                if (result != null && result.rtn == 0 && result.tasks != null && result.tasks.size() > 0) {
                    if (result.tasks.get(0).result == 0) {
                        refreshAll();
                    }
                } else {
                    showToast("操作失败");
                }
            }
        }, deviceId, pids);
    }

    private void resumeTasks(List<TaskPo> taskList) {
        // Builds the same id_state list as pauseTasks and sends it through the resume call.
        StringBuilder builder = new StringBuilder();
        for (TaskPo po : taskList) {
            builder.append(String.format("%s_%s", po.id, po.state));
            builder.append(",");
        }
        String pids = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        String deviceId = PreferenceManager.getString("current_remote_device_pid", "");

        loadingDialog.show();
        RemoteDownLoadManager.getInstance().resumeDownload(new DataTask(null),
                new RemoteDownLoadManager.LoadResumeDownLoadListener() {
            @Override
            public void onLoaded(RemoteTaskOperatePo result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                if (result != null && result.rtn == 0 && result.tasks != null && result.tasks.size() > 0) {
                    if (result.tasks.get(0).result == 0) {
                        refreshAll();
                    }
                } else {
                    showToast("操作失败");
                }
            }
        }, deviceId, pids);
    }

    private void deleteTasks(List<TaskPo> taskList) {
        // Builds the same id_state list as pauseTasks; the trailing true is passed on to
        // operateTasks.
        StringBuilder builder = new StringBuilder();
        for (TaskPo po : taskList) {
            builder.append(String.format("%s_%s", po.id, po.state));
            builder.append(",");
        }
        String pids = builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        String deviceId = PreferenceManager.getString("current_remote_device_pid", "");

        loadingDialog.show();
        RemoteDownLoadManager.getInstance().operateTasks(new DataTask(null),
                new RemoteDownLoadManager.LoadResumeDownLoadListener() {
            @Override
            public void onLoaded(RemoteTaskOperatePo result) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // A first result of 0 leaves edit mode, which restarts polling, and refreshes. A
                // result of 101 reports the device as offline, and other results show nothing.
                if (result != null && result.rtn == 0 && result.tasks != null && result.tasks.size() > 0) {
                    if (result.tasks.get(0).result == 0) {
                        showToast("删除成功");
                        setEditMode(false);
                        refreshAll();
                    } else if (result.tasks.get(0).result == 101) {
                        showToast("远程设备不在线");
                    }
                } else {
                    showToast("操作失败");
                }
            }
        }, deviceId, pids, true);
    }
    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions include the finished header when it is present. Example: with the header
            // shown, a tap at position 3 selects adapter row 2, and a tap on the header gives -1
            // and opens the finished-tasks screen.
            if (remoteList.getHeaderViewsCount() > 0) {
                position--;
            }
            
            if (position < 0) {
                SharedFragmentActivity.startFragmentActivity(getActivity(), RemoteDownloadFinishFragment.class, null);
            } else if (adapter.isMultiChoiceMode()) {
                adapter.toggleChecked(position);
            } else {
                List<TaskPo> taskList = new ArrayList<TaskPo>();
                TaskPo task = (TaskPo)adapter.getItemPo(position);
                taskList.add(task);
                // Waiting counts as resumable, so a tap on a waiting task resumes it and the pause
                // branch acts only on downloading tasks.
                if (isResumableState(task.state)) {
                    resumeTasks(taskList);
                } else if (task.state == TaskPo.STATE_CODE_DOWNLOADING || task.state == TaskPo.STATE_CODE_WAITING) {
                    pauseTasks(taskList);
                } else if (task.state == TaskPo.STATE_CODE_DOWNLOADCOMPLETE) {
                    //只支持打开视频文件
                    if (!UrlUtil.isVideoUrl(task.url)) {
                        showToast("抱歉，暂不支持非视频文件的打开操作");
                    } else {
                        playTask(task);
                    }
                }
            }
        }
    };

    /**
     * 播放任务
     */
    private void playTask(TaskPo task) {
        PlayerLauncherHelper.playRemoteTask(getActivity(), task);
    }

    /**
     * 弹框确定是否要删除任务
     */
    private void confirmDelete(final List<TaskPo> list) {
        // Deletion runs only from the positive button; the negative button just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("是否执行删除操作？");

        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTasks(list);
            }
        });

        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    private void showNoDevice() {
        // Hides the list and shows the no-device text along with the add-device panel;
        // onDevicesLoaded and a successful add-device result hide that panel again.
        remoteList.setVisibility(View.GONE);
        emptyView.show();
        emptyView.show();
        emptyView.hideLoading();
        emptyView.setTopText(R.string.remote_no_device_top_tip);
        emptyView.setBottomText(R.string.remote_no_device_bottom_tip);

        addDeviceView.setVisibility(View.VISIBLE);
    }
    
    /**
     * 更新加载状态
     */
    private void updateLoadingStatus(LoadingStatus status) {
        // Only SUCCESS makes the list visible; FAIL and EMPTY fill the empty view's two lines of
        // text, and LOADING switches it to its loading indicator.
        emptyView.show();
        switch (status) {
            case FAIL:
                emptyView.setVisibility(View.VISIBLE);
                emptyView.show();
                emptyView.show();
                emptyView.hideLoading();
                emptyView.setTopText(R.string.net_error_top_empty_notice);
                emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
                break;
            case EMPTY:
                emptyView.show();
                emptyView.hideLoading();
                emptyView.setTopText(R.string.remote_device_top_empty_notice);
                emptyView.setBottomText(R.string.remote_device_bottom_empty_notice);
                break;
            case LOADING:
                emptyView.show();
                emptyView.hide();
                emptyView.showLoading();
                break;
            case SUCCESS:
                remoteList.setVisibility(View.VISIBLE);
                emptyView.hide();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs only when both the request code and the result code equal REQUEST_ADD_DEVICE; the
        // device list then reloads so the added device is listed.
        if (requestCode == REQUEST_ADD_DEVICE && resultCode == REQUEST_ADD_DEVICE) {
            addDeviceView.setVisibility(View.GONE);
            // 重新加载
            loadDeviceList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	private boolean isResumableState(int state) {
		// Stopped, waiting, paused and the three failure states count as resumable; downloading
		// and finished tasks do not.
		return state == TaskPo.STATE_CODE_STOP ||
			   state == TaskPo.STATE_CODE_WAITING || 
			   state == TaskPo.STATE_CODE_PAUSING || 
			   state == TaskPo.STATE_CODE_FAIL || 
			   state == TaskPo.STATE_CODE_FAIL_TO_SEND_SERVER || 
			   state == TaskPo.STATE_CODE_FAIL_TO_CONNECT_SERVER;
	}

}
