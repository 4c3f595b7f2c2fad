/*
 * Shows the TV devices found by a network scan in a popup list and lets the user connect to,
 * disconnect from or sign in or out of one. Work goes through ThreadPoolManager's singleton: this
 * window registers itself as the scan, single-device or disconnect listener just before submitting
 * a task, and clears that registration when the result arrives. A finished scan replaces the
 * adapter's list, then passes each device to an ImgResListener until it returns true. Clicking a
 * row stores the chosen device in static pending fields. The row then either opens a device-code
 * dialog, for the "open" state, or connects directly. Drawing rows marks the current device from
 * SerializeManager as connected and counts such rows, and that count shows or hides the button
 * bar.
 */
package com.cyvolio.video.business.coordination.login;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.coordination.CoordinationActivity;
import com.cyvolio.video.business.coordination.bean.PhToTvBackData;
import com.cyvolio.video.business.coordination.utils.ImgResListener;
import com.cyvolio.video.business.coordination.utils.KeyUtils.ReturnsMsg;
import com.cyvolio.video.business.coordination.utils.ScanIpFinishListener;
import com.cyvolio.video.business.coordination.utils.ScanIpRunnable;
import com.cyvolio.video.business.coordination.utils.ScanNetWorkUtil;
import com.cyvolio.video.business.coordination.utils.SerializeManager;
import com.cyvolio.video.business.coordination.utils.ThreadPoolManager;
import com.cyvolio.video.business.setting.manager.SettingManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的设备列表框
 */
public class DeviceScanListPopupWindow extends CustomPopupWindow implements AdapterView.OnItemClickListener, ScanIpFinishListener {
    private ListView deviceList;
    /**
     * Raised by row drawing each time a row matching the connected current device is drawn; any
     * value above zero shows the button bar, and it returns to zero only on a disconnect click, a
     * finished scan or a failed scan.
     */
    public int connectedCount = 0;
    /**
     * Holds the runnable made by the latest connect call; each call replaces it.
     */
    public ScanIpRunnable scanRunnable = null;
    private LinearLayout buttonLayout;
    private Button actionButton;
    private Button disconnectButton;
    private LinearLayout refreshLayout;
    /**
     * Static, so the last clicked device outlives this popup instance; connectPending and
     * onPendingDeviceUpdate read these, and they stay null until a row has been clicked.
     */
    public static String pendingIp;
    public static String pendingState;
    public static String pendingName;
    private ScanListAdapter adapter;
    /**
     * Receives scanned devices one at a time; its boolean return stops the walk in
     * notifyEachResult.
     */
    private ImgResListener<PhToTvBackData> resultListener = null;

    /**
     * Result of a single-device task submitted by connect; the cast assumes the pool hands back a
     * PhToTvBackData.
     */
    @Override
    public void onSingleResult(Object obj) {
        onPendingDeviceUpdate((PhToTvBackData) obj);

    }

    @Override
	public void onScanFinish(Object obj) {
        // The finished scan hands over its device list as a plain Object, so it is cast back here.
        onScanFinished((List<PhToTvBackData>) obj);
    }

    public DeviceScanListPopupWindow(Context context) {
        super(context, true);
    }

    @Override
    public View createContentView() {
        View contentView = View.inflate(context, R.layout.coordination_popup_device_scan_list, null);
        refreshLayout = (LinearLayout) contentView.findViewById(R.id.lay_scan_refresh);
        deviceList = (ListView) contentView.findViewById(R.id.list);
        buttonLayout = (LinearLayout) contentView.findViewById(R.id.coodination_device_button_layout);
        actionButton = (Button) contentView.findViewById(R.id.coodination_device_scan_logout);
        // Tag 1 picks the activity's login flow in the click handler below; updateButtons switches
        // it to 2 when the current device is logged in.
        actionButton.setTag(1);
        disconnectButton = (Button) contentView.findViewById(R.id.coodination_device_scan_disconnect);

        adapter = new ScanListAdapter();
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(this);

        disconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count and the popup are reset before the wifi check, so both happen even
                // when no task is sent.
                resetConnectedCount();
                dismiss();
                if (ScanNetWorkUtil.isWifiConnected()) {
                    connectDevice();
                } else {
                    Toast.makeText(context, R.string.check_wifi, Toast.LENGTH_LONG).show();
                }
            }
        });

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ScanNetWorkUtil.isWifiConnected()) {
                    // Tag 1 starts the activity's login, tag 2 runs loginDevice; any other tag
                    // does nothing and the popup stays open.
                    switch ((Integer) v.getTag()) {
                        case 1:
                            ((CoordinationActivity) context).startCoordinateLoginWhenClick();
                            dismiss();
                            break;
                        case 2:
                            loginDevice();
                            dismiss();
                            break;
                    }
                } else {
                    Toast.makeText(context, R.string.check_wifi, Toast.LENGTH_LONG).show();
                }
            }
        });
        return contentView;
    }

    /**
     * Acts only when the current device is logged in: it shows a toast and then submits a logout
     * task for that device's IP. It registers no listener, so this popup gets no result back.
     */
    private void loginDevice() {
        PhToTvBackData device = SerializeManager.getInstance().getCurrentDevice();
        if (device != null && device.isLoggedIn()) {
            Toast.makeText(context, R.string.logining, Toast.LENGTH_LONG).show();
            String ip = device.getIp();
            ScanIpRunnable logoutRunnable = ThreadPoolManager.getInstance().createLogoutRunnable(ip);
            ThreadPoolManager.getInstance().submitTask(logoutRunnable);
        }
    }

    /**
     * Registers this window as the disconnect listener before submitting, so onStatus gets the
     * success or failure code; with no connected current device it only shows a toast.
     */
    private void connectDevice() {
    	
        PhToTvBackData device = SerializeManager.getInstance().getCurrentDevice();
        if (device != null && device.isConnected()) {
            Toast.makeText(context, R.string.loading_connect, Toast.LENGTH_LONG).show();
            String ip = device.getIp();
            ScanIpRunnable disconnectRunnable = ThreadPoolManager.getInstance().createDisconnectRunnable(ip);
            ThreadPoolManager.getInstance().setDisconnectListener(this);
            ThreadPoolManager.getInstance().submitTask(disconnectRunnable);
        } else {
            Toast.makeText(context, R.string.already_disconnect, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The show flag only sets the bar's visibility; the action button's tag, background, colour
     * and text follow the current device's login state, and are left as they were when there is no
     * current device.
     */
    public void updateButtons(boolean show) {
        if (buttonLayout != null) {
            buttonLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            PhToTvBackData currentDevice = SerializeManager.getInstance().getCurrentDevice();
            if (currentDevice != null) {
                if (currentDevice.isLoggedIn()) {
                    actionButton.setTag(2);
                    actionButton.setBackgroundResource(R.drawable.coordination_button_selector);
                    actionButton.setTextColor(context.getResources().getColor(R.color.coordination_pop_button_normal));
                    actionButton.setText(R.string.coodination_device_scan_logout);
                } else {
                    actionButton.setTag(1);
                    actionButton.setBackgroundResource(R.drawable.coordination_blue_button_selector);
                    actionButton.setTextColor(context.getResources().getColor(R.color.coordination_pop_button_write));
                    actionButton.setText(R.string.coodination_TV_login);
                }
            }
        }
    }

    /**
     * Appends without clearing; replaceDevices clears first.
     */
    public void addDevices(List<PhToTvBackData> devices) {
        if (adapter != null) {
            adapter.appendDevices(devices);
        }
    }

    public void setResultListener(ImgResListener<PhToTvBackData> listener) {
        this.resultListener = listener;
    }

    /**
     * Returns false when no listener is set, which makes notifyEachResult visit every device.
     */
    private boolean notifyCallback(PhToTvBackData device) {
        if (resultListener != null) {
            return resultListener.callBackImagRes(device);
        }
        return false;
    }

    public void addDevice(PhToTvBackData device) {
        if (adapter != null) {
            adapter.appendDevice(device);
        }
    }

    private void startScan() {
        boolean isNetworkValid = ScanNetWorkUtil.isWifiConnected();
        boolean isAutoRunning = SettingManager.isAutoScanNearbyTvDeviceEnabled();
        boolean isManualRunning = ThreadPoolManager.getInstance().isScanning();
        // Starts only on wifi, when the screens do not scan by themselves (the auto scan feeds the
        // list) and no scan is running, so two scans never share the listener.
        if (isNetworkValid && !isAutoRunning && !isManualRunning) {
            // Passing false makes the refresh layout visible while scanning. The scanning flag is
            // set before the listener and the start, so a second call during this scan sees it and
            // does nothing.
            setRefreshVisible(false);
            ThreadPoolManager.getInstance().setScanning(true);
            ThreadPoolManager.getInstance().setScanListener(this);
            ThreadPoolManager.getInstance().startScan();
        }
    }

    /**
     * Every time the popup is shown it tries a new scan, subject to the checks in startScan.
     */
    @Override
    public void onShow(View parentView) {
        super.onShow(parentView);
        startScan();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (ScanNetWorkUtil.isWifiConnected()) {
            PhToTvBackData device = adapter.getDevice(position);
            if (device.isConnected()) {
                Toast.makeText(context, R.string.already_connected, Toast.LENGTH_SHORT).show();
                dismiss();
                return;
            }
            String state = device.getState();
            // Saved before branching, so a code that is too short can retry the same device
            // through connectPending.
            savePending(device.getIp(), state, device.getName());
            if (state.equals("open")) {
                showDevCodeDialog(device.getName(), device.getIp());
            } else {
                connect(device.getIp(), false, "");
            }
        } else {
            Toast.makeText(context, R.string.check_wifi, Toast.LENGTH_LONG).show();
        }
        dismiss();
    }

    private void savePending(String ip, String state, String name) {
        pendingIp = ip;
        pendingState = state;
        pendingName = name;
    }

    /**
     * 显示设备键盘输入框.
     *
     * @param title 设备名字.
     * @param ip    设备IP.
     */
    public void showDevCodeDialog(String title, final String ip) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_devcode, null);
        final DevCodeEditView devCodeEdit = (DevCodeEditView) view.findViewById(R.id.devCodeEdit);
        CoordinationDialogUtil.showDialog(context, view, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String resultTxt = devCodeEdit.getResultTxt();
                if (resultTxt.length() < 4) {
                    connectPending();
                    Toast.makeText(context, R.string.devcode_error, Toast.LENGTH_SHORT).show();
                } else {
                    connect(ip, true, resultTxt);
                    hideSoftInput();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                devCodeEdit.clearText();
                hideSoftInput();
            }
        });
    }

    /**
     * 隐藏软键盘.
     */
    private void hideSoftInput() {
        // Toggles the soft keyboard only while the input method is active.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 连接待连接的设备
     */
    public void connectPending() {
        // Repeats the row-click branch using the static pending fields, which must have been set
        // by a row click first.
        if (pendingState.equals("open")) {
            showDevCodeDialog(pendingName, pendingIp);
        } else {
            connect(pendingIp, false, "");
        }
    }

    /**
     * 连接设备
     *
     * @param ip              设备Ip地址
     * @param hasAuthCode     是否有设备码
     * @param authCodeContent 设备码内容
     */
    public void connect(String ip, boolean hasAuthCode, String authCodeContent) {
        // The listener is set before the task is submitted, so its result reaches onSingleResult
        // and then onPendingDeviceUpdate.
        scanRunnable = ThreadPoolManager.getInstance().createSingleScanRunnable(ip, authCodeContent, hasAuthCode);
        ThreadPoolManager.getInstance().setSingleDataListener(this);
        ThreadPoolManager.getInstance().submitTask(scanRunnable);
    }

    /**
     * 设置刷新按钮
     *
     * @param show 是否显示
     */
    public void setRefreshVisible(boolean show) {
        if (refreshLayout != null) {
            // true hides the layout and false shows it: startScan passes false, and the finish and
            // fail callbacks pass true.
            refreshLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    private void resetConnectedCount() {
        // Called before scans and disconnects, so the next round of row drawing counts connected
        // rows from zero.
        if (connectedCount != 0) {
            connectedCount = 0;
        }
    }

    /**
     * 执行回调
     *
     * @param devices 设备列表
     */
    private void notifyEachResult(List<PhToTvBackData> devices) {
        // Example: for devices A, B and C, where the listener returns true for B, A and B are
        // passed and C is not.
        for (int i = 0; i < devices.size(); i++) {
            if (notifyCallback(devices.get(i))) {
                break;
            }
        }
    }

    /**
     * Replays the devices now in the list to the result listener; an empty list does nothing.
     */
    public void dispatchAllResults() {
        if (adapter != null) {
            List<PhToTvBackData> devices = adapter.getDevices();
            if (devices != null && devices.size() != 0) {
                notifyEachResult(devices);
            }
        }
    }

    private void replaceDevices(List<PhToTvBackData> result) {
        // 先只删除所有项，重用ScanListAdapter.
        if (adapter != null) {
            // When the list is not empty, clearAll also hides the button bar; row drawing can show
            // it again.
            adapter.clearAll();
        }
        addDevices(result);
    }

    public void clearDevices() {
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    private boolean hasDevices(List<PhToTvBackData> result) {
        return result != null && result.size() != 0;
    }

    /**
     * Hides the refresh layout and resets the count. The list is filled before the listener runs,
     * so it already shows every device. An empty or null result keeps the old list. The scanning
     * flag and scan listener are released last, so the next startScan may run.
     */
    public void onScanFinished(List<PhToTvBackData> result) {
        setRefreshVisible(true);
        resetConnectedCount();
        if (hasDevices(result)) {
            // 先加入列表，再执行回调
            replaceDevices(result);
            notifyEachResult(result);
        }
        ThreadPoolManager.getInstance().setScanning(false);
        ThreadPoolManager.getInstance().setScanListener(null);
    }

    @Override
    public void onScanFail() {
        // Releases the scanning flag and listener like a finished scan, but leaves the list
        // unchanged.
        resetConnectedCount();
        ThreadPoolManager.getInstance().setScanning(false);
        ThreadPoolManager.getInstance().setScanListener(null);
        setRefreshVisible(true);
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void updateDevice(PhToTvBackData device) {
        if (adapter != null) {
            adapter.updateDevice(device);
        }
    }

    @Override
    public void onStatus(int statusCode) {
        // On success, the listener gets the current device and the list is redrawn, so row drawing
        // works out the connected icons again. Both known codes clear the disconnect listener;
        // other codes are ignored and leave it registered.
        switch (statusCode) {
            case ReturnsMsg.MSG_DICON_SUS:
                notifyCallback(SerializeManager.getInstance().getCurrentDevice());
                refreshList();
                Toast.makeText(context, R.string.discon_sus, Toast.LENGTH_SHORT).show();
                ThreadPoolManager.getInstance().setDisconnectListener(null);
                break;
            case ReturnsMsg.MSG_DICON_FAIL:
                Toast.makeText(context, R.string.discon_fail, Toast.LENGTH_SHORT).show();
                ThreadPoolManager.getInstance().setDisconnectListener(null);
                break;
        }
    }

    // 如果是待连接的设备，则更新列表中该设备的信息。
    public void onPendingDeviceUpdate(PhToTvBackData device) {
        String ip = device.getIp();
        // Results for any IP other than the last clicked device are ignored.
        if (pendingIp.equals(ip)) {
            updateDevice(device);
        }
    }

    /**
     * Holds the scanned devices in memory and draws each as a row with a name, a lock icon and a
     * connected icon.
     */
    private class ScanListAdapter extends BaseAdapter {
        protected List<PhToTvBackData> items = new ArrayList<PhToTvBackData>();

        public void appendDevices(List<PhToTvBackData> devices) {
            if (items != null) {
                items.addAll(devices);
            }
            notifyDataSetChanged();
        }

        public void appendDevice(PhToTvBackData device) {
            if (items != null) {
                items.add(device);
            }
            notifyDataSetChanged();
        }

        public void clearAll() {
            // Acts only on a non-empty list, and then also hides the button bar.
            if (items != null && items.size() != 0) {
                items.clear();
                updateButtons(false);
                notifyDataSetChanged();
            }
        }

        public List<PhToTvBackData> getDevices() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getDevice(position);
        }

        public PhToTvBackData getDevice(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so callers go by position, as onItemClick does.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhToTvBackData device = getDevice(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.coordination_popup_device_scan_list_item, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameText.setText(device.getName());
            updateConnectedState(viewHolder, device);
            updateLockIcon(viewHolder, device.getState());
            return convertView;
        }

        /**
         * Finds the first row whose IP matches the incoming device. It copies the state and status
         * only when the state differs, and redraws only then. Later rows with the same IP are
         * never checked.
         */
        public void updateDevice(PhToTvBackData device) {
            if (items != null && items.size() != 0) {
                int size = items.size();
                // These locals hold the incoming device's values and hide the static pending
                // fields inside this method.
                String pendingIp = device.getIp();
                String pendingState = device.getState();
                for (int i = 0; i < size; i++) {
                    PhToTvBackData deviceItem = getDevice(i);
                    String ip = deviceItem.getIp();
                    String state = deviceItem.getState();
                    if (pendingIp.equals(ip)) {
                        if (!pendingState.equals(state)) {
                            deviceItem.setState(pendingState);
                            deviceItem.setStatus(device.getStatus());
                            notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        }

        /**
         * With no current device every row is marked not connected. In login mode a row counts as
         * connected when its IP matches the current device, which must be connected with status -6
         * or 0; otherwise status must be exactly 0. The connected flag set here is what
         * onItemClick reads.
         */
        private void updateConnectedState(ViewHolder viewHolder, PhToTvBackData device) {
            PhToTvBackData currentDevice = SerializeManager.getInstance().getCurrentDevice();
            String ip = device.getIp();
            // 当前设备已连接时显示连接图标，并统计已连接的设备数
            if (currentDevice == null) {
                device.setConnected(false);
                viewHolder.connectedIcon.setVisibility(View.GONE);
            } else if (device.isLoginMode()) {
                if (currentDevice.getIp().equals(ip) && currentDevice.isConnected() && (currentDevice.getStatus() == -6 || currentDevice.getStatus() == 0)) {
                    viewHolder.connectedIcon.setVisibility(View.VISIBLE);
                    connectedCount++;
                    device.setConnected(true);
                } else {
                    device.setConnected(false);
                    viewHolder.connectedIcon.setVisibility(View.GONE);
                }
            } else {
                if (currentDevice.getIp().equals(ip) && currentDevice.isConnected() && currentDevice.getStatus() == 0) {
                    viewHolder.connectedIcon.setVisibility(View.VISIBLE);
                    connectedCount++;
                    device.setConnected(true);
                } else {
                    device.setConnected(false);
                    viewHolder.connectedIcon.setVisibility(View.GONE);
                }
            }
            // The count is not reset here, so redrawing a matching row adds to it again; any
            // positive count shows the button bar.
            if (connectedCount > 0) {
                updateButtons(true);
            } else {
                updateButtons(false);
            }
        }

        private void updateLockIcon(ViewHolder viewHolder, String state) {
            // Only the "open" state, the one that asks for a device code, shows the lock.
            if (state.equals("open")) {
                viewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.lockIcon.setVisibility(View.GONE);
            }
        }

        /**
         * Caches the three child views of a row so recycled rows skip the lookups.
         */
        private class ViewHolder {
            public final TextView nameText;
            public final ImageView lockIcon;
            public final ImageView connectedIcon;

            public ViewHolder(View convertView) {
                nameText = (TextView) convertView.findViewById(R.id.coodination_device_name);
                lockIcon = (ImageView) convertView.findViewById(R.id.coodination_device_lock);
                connectedIcon = (ImageView) convertView.findViewById(R.id.coodination_device_connected);
            }
        }
    }
}
