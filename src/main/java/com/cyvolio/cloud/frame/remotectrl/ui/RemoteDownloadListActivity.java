/*
 * Shows the download tasks of one remote device, chosen by the peer id and name passed as intent
 * extras, in a list with loading and empty views. Row actions go through DeviceListCallback, which
 * calls back into this activity for the online check, the delete dialog and toasts. Refreshing is
 * driven by runnables posted on messageHelper: onResume posts one at once and another after 200
 * ms, and onPause removes the periodic one. Static helpers turn error codes into alarm toasts,
 * using a fixed message for known codes and a caller-supplied format otherwise.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CheckBoxConfirmDialog;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.StatusMapResponse;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;
import com.cyvolio.cloud.frame.remotectrl.view.ProgressPopupWindow;
import com.cyvolio.cloud.frame.remotectrl.view.RemoteTaskActionListener;
import com.cyvolio.cloud.frame.remotectrl.view.RemoteTaskAdapter;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.util.Iterator;

public class RemoteDownloadListActivity extends BaseActivity {

    /**
     * Maps a few device error codes to fixed messages. Any other code, including 0, returns null,
     * so callers fall back to their format string.
     */
    static String getErrorMessage(int errorCode) {
        String errMsg = null;
        switch (errorCode) {
            case 101:
                errMsg = "设备不在线，无法进行操作";
                break;
            case 201:
                errMsg = "非法下载链接";
                break;
            case 301:
                errMsg = "任务不存在";
                break;
            case 302:
                errMsg = "设备拒绝请求";
                break;
            case 303:
                errMsg = "该任务处于等待状态";
                break;
            case -3005:
                errMsg = "请求超时";
                break;
            default:
                break;
        }
        return errMsg;
    }

    // 提示设备不在线
    static void showDeviceOfflineToast() {
        BrothersApplication application = BrothersApplication.getInstance();
        ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
        ToastUtil.showToast(application, BrothersApplication.getInstance().getString(R.string.remote_task_operation_no_valid_device_tip));
    }

    /**
     * Uses the same extra keys that onCreate reads, so the opened screen gets its peer id and
     * title.
     */
    public static void start(Activity activity, String peerId, String name) {
        Intent intent = new Intent(activity, RemoteDownloadListActivity.class);
        intent.putExtra("remote_peerid", peerId);
        intent.putExtra("remote_device_name", name);
        activity.startActivity(intent);
    }

    // 弹出删除任务的确认框
    void showDeleteDialog(RemoteTaskInfo task) {
        // Any previous dialog is dismissed and dropped first, so only one delete dialog is live at
        // a time. If dismissing throws, the exception is printed and the new dialog below replaces
        // the old reference anyway.
        if (progressDialog != null) {
            try {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                progressDialog = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        progressDialog = new CheckBoxConfirmDialog(this);
        progressDialog.setupTitle();
        progressDialog.setupButtons();
        // The count argument is 1 because this dialog always deletes a single task.
        progressDialog.setTitle(getString(R.string.remote_task_delete_count_tip, Integer.valueOf(1)));
        progressDialog.setContent(getString(R.string.remote_task_delete_hidden_tip));
        progressDialog.setupContent();
        ConfirmDeleteListener confirmDeleteListener = new ConfirmDeleteListener(this, task);
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setOnConfirmListener(confirmDeleteListener);
        progressDialog.show();
    }

    // 错误码非0时提示，没有对应文案时用format格式化错误码
    static void showErrorToast(String format, int errorCode) {
        if (errorCode != 0) {
            String errMsg = getErrorMessage(errorCode);
            // For example, errorCode 301 uses its fixed message, while 500 with the format "error
            // %d" gives "error 500".
            String message = errMsg == null ? String.format(format, Integer.valueOf(errorCode)) : errMsg;
            BrothersApplication application = BrothersApplication.getInstance();
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(application, message);
        }
    }

    // 整体成功时，取第一个失败子项的错误码进行提示
    static void showBatchErrorToast(String format, StatusMapResponse response, int errorCode) {
        // When the overall code is 0, the per-item status map is scanned in its key order and the
        // first nonzero code is used. If every entry is 0, or the map is empty, errorCode stays 0
        // and no toast is shown. The response must be non-null whenever errorCode is 0.
        if (errorCode == 0 && response.statusCodes != null) {
            Iterator<?> iterator = response.statusCodes.keySet().iterator();
            while (iterator.hasNext()) {
                errorCode = response.statusCodes.get(iterator.next()).intValue();
                if (errorCode != 0) {
                    break;
                }
            }
        }
        if (errorCode != 0) {
            String errMsg = getErrorMessage(errorCode);
            String message = errMsg == null ? String.format(format, Integer.valueOf(errorCode)) : errMsg;
            BrothersApplication application = BrothersApplication.getInstance();
            ToastType toastType = ToastType.XLTOAST_TYPE_ALARM;
            ToastUtil.showToast(application, message);
        }
    }

    /**
     * Removes any response listener from the shared RemoteControlManager by setting it to null.
     */
    static void clearResponseListener() {
        RemoteControlManager.getInstance().setResponseListener((ResponseListener) null);
    }

    /**
     * Does nothing if the popup has not been created.
     */
    void updatePopupProgress(long value) {
        if (menuPopup != null) {
            menuPopup.setProgressText(value);
        }
    }

    /**
     * An unknown peer id counts as offline, so DeviceListCallback shows the offline toast for it.
     */
    boolean isDeviceOnline() {
        RemoteDevice device = RemoteControlManager.getInstance().getDevice(peerId);
        return device != null ? device.isOnline() : false;
    }

    void loadTaskList() {
        // The results arrive in TaskUpdateCallback, which is given this activity.
        RemoteControlManager.getInstance().listTasks(peerId, new TaskUpdateCallback(this));
    }

    /**
     * Swaps the loading spinner for the list. Once set as the list's empty view, emptyView is
     * shown by the ListView when the adapter has no rows.
     */
    void showTaskList() {
        loadingView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the device before asking for box space. An offline device switches the popup to its
     * preparing state, and a device without a first address switches it to its finishing state;
     * both cases return early. An unknown device (null) skips both checks and is still queried.
     */
    void refreshDeviceState() {
        RemoteDevice device = RemoteControlManager.getInstance().getDevice(peerId);
        if (device != null) {
            if (device.isOffline()) {
                if (menuPopup != null) {
                    menuPopup.showPreparing();
                }
                return;
            }
            if (TextUtils.isEmpty(device.getFirstAddress())) {
                if (menuPopup != null) {
                    menuPopup.showFinishing();
                }
                return;
            }
        }
        RemoteControlManager.getInstance().queryBoxSpace(peerId, new DeviceKeyResolveCallback(this));
    }

    // 界面控件
    private ListItemViews titleBar;
    ListView listView;
    View loadingView;
    private View emptyView;
    private ImageView emptyImage;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private Button emptyButton;

    /**
     * Created in onCreate; the null checks elsewhere cover calls made before that.
     */
    ProgressPopupWindow menuPopup = null;

    // 数据与适配器
    private String deviceName; // 设备名称
    String peerId; // 设备的peerid
    RemoteTaskAdapter adapter; // 适配器
    CheckBoxConfirmDialog progressDialog = null; // 删除确认框
    private PeriodicRefreshRunnable refreshRunnable; // 定时刷新任务

    long selectedTaskId = -1;
    private MessageListener messageHandler = new EmptyMessageHandler(this);
    /**
     * Field initializers run before onCreate, so messageHelper already exists when onResume posts
     * to it.
     */
    WeakListenerHandler messageHelper = new WeakListenerHandler(messageHandler); // 消息处理器
    /**
     * Created with the other fields and handed to the adapter in onCreate.
     */
    private RemoteTaskActionListener adapterListener = new DeviceListCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置参数
        Intent intent = getIntent();
        // Without an intent, peerId and deviceName stay null.
        if (intent != null) {
            peerId = intent.getStringExtra("remote_peerid");
            deviceName = intent.getStringExtra("remote_device_name");
        }

        // 设置布局
        setContentView(R.layout.remote_task_list);

        // 设置标题栏
        titleBar = new ListItemViews(this);

        // 设置Adapter，注册适配器的监听器
        adapter = new RemoteTaskAdapter(this);
        adapter.setItemListener(adapterListener);

        listView = (ListView) findViewById(R.id.task_list_listview);
        loadingView = findViewById(R.id.id_progressbar_loading);
        listView.setAdapter(adapter);

        emptyView = findViewById(R.id.task_list_empty);
        emptyImage = (ImageView) findViewById(R.id.task_list_empty_image);
        emptyTitle = (TextView) findViewById(R.id.task_list_empty_title);
        emptySubtitle = (TextView) findViewById(R.id.task_list_empty_text);
        emptyButton = (Button) findViewById(R.id.task_list_empty_button);
        emptyImage.setImageResource(R.drawable.icon_task_empty_page);
        emptyTitle.setText(BrothersApplication.getInstance().getText(R.string.task_empty_msg));
        emptySubtitle.setText(BrothersApplication.getInstance().getText(R.string.task_empty_subtitle_str));
        emptyButton.setText(BrothersApplication.getInstance().getText(R.string.xunlei_cloud));
        emptyButton.setOnClickListener(new OpenThunderTabListener(this));
        // setEmptyView lets the ListView show emptyView only while the adapter has no rows.
        if (null != listView) {
            listView.setEmptyView(emptyView);
        }

        titleBar.titleText.setText(deviceName);
        titleBar.backButton.setOnClickListener(new BackClickListener(this));

        menuPopup = new ProgressPopupWindow(this);
        refreshRunnable = new PeriodicRefreshRunnable(this, (byte) 0);

        // Starts with only the loading view visible; showTaskList later swaps it for the list.
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        StatReporter2.reportVipFlag();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the periodic refresh while the screen is not in front; onResume posts it again.
        messageHelper.removeCallbacks(refreshRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();

        LoginManager loginManager = LoginManager.getInstance();
        // A logged-out user leaves at once, before any refresh is scheduled.
        if (!loginManager.isLoggedIn()) {
            finish();
            return;
        }

        // 马上刷新一次
        messageHelper.post(refreshRunnable);
        // A second refresh runs 200 ms after the immediate one.
        messageHelper.postDelayed(new RefreshRunnable(this), 200L);
    }

}
