/*
 * Shows the settings screen and keeps each row in step with values stored through SettingManager,
 * PrivacyManager and UserManager. Every onResume re-reads all settings into the widgets and into
 * four cached int fields. The dialogs use those caches to preselect an item and to skip saving a
 * choice equal to the current one, and a successful save calls the matching update method to
 * refresh label and cache. One checked-change listener and one click listener dispatch on view id,
 * while cache size queries and cache clearing run on plain threads and post back through a
 * main-looper Handler.
 */
package com.cyvolio.video.business.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.coordination.utils.DataUtils;
import com.cyvolio.video.business.coordination.utils.ThreadPoolManager;
import com.cyvolio.video.business.filexplorer.SDCardUtil;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyMode;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.business.setting.util.SettingConfig;
import com.cyvolio.video.business.setting.util.SettingUtil;
import com.cyvolio.video.business.setting.view.DownloadTotalLimitDialog;
import com.cyvolio.video.business.setting.view.DownloadTotalLimitItemHView;
import com.cyvolio.video.business.setting.view.VideoFormatDialog;
import com.cyvolio.video.business.setting.view.VideoFormatItemHView;
import com.cyvolio.video.business.setting.view.VideoQualityDialog;
import com.cyvolio.video.business.setting.view.VideoQualityItemHView;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.util.DialogUtil;
import com.cyvolio.video.support.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置页面
 */
public class SettingFragment extends BaseFragment {

    /**
     * Widget fields stay package-private because SettingFragment$$ViewInjector assigns them
     * directly; they are null until inject runs and again after reset.
     */
    RelativeLayout privacyProtectLayout;

    ImageView privacyProtectSwitch;

    RelativeLayout modifyPrivacyPasswordLayout;
    
    RelativeLayout  captionLayout;

    RelativeLayout flowProtectLayout;

    /**
     * This and the four other CheckBox fields feed checkedChangeListener; a setChecked call with a
     * new value also fires it, which writes that value back to SettingManager.
     */
    CheckBox flowProtectSwitch;

    RelativeLayout downloadTotalLimitLayout;

    /**
     * Shows the limit only when it is 1 to 3; for any other stored value it keeps whatever text it
     * already had.
     */
    TextView downloadTotalLimitResult;

    RelativeLayout downloadPathLayout;

    TextView downloadPathLabel;

    RelativeLayout downloadSpeedLimitLayout;

    TextView downloadSpeedLimitLabel;

    RelativeLayout priorVideoDownloadFormatLayout;

    TextView priorVideoDownloadFormatResult;

    RelativeLayout downloadCompleteVoiceLayout;

    CheckBox downloadCompleteVoiceSwitch;

    RelativeLayout radarVoiceShakeLayout;

    CheckBox radarVoiceShakeSwitch;

    RelativeLayout priorVideoPlayQualityLayout;

    TextView priorVideoPlayQualityResult;

    RelativeLayout clearCacheLayout;

    TextView clearCacheLabel;

    RelativeLayout autoOptimizeFilenameLayout;

    CheckBox autoOptimizeFilenameSwitch;

    RelativeLayout autoScanNearbyTvDeviceLayout;

    CheckBox autoScanNearbyTvDeviceSwitch;

    RelativeLayout aboutLayout;

    RelativeLayout logoutLayout;
    
    /**
     * The three choice dialogs are built once in initData and reused; each open replaces their
     * item list and their selection listener.
     */
    private DownloadTotalLimitDialog downloadTotalLimitDialog;

    private VideoFormatDialog videoFormatDialog;

    private VideoQualityDialog videoQualityDialog;

    /**
     * Null when SettingUtil.getCacheDirPath returns an empty path; the cache methods treat null
     * like a missing directory and show 0KB.
     */
    private File cacheDir;

    /**
     * Bound to the main looper so the worker threads in updateClearCacheState and clearCache can
     * hand label and toast work back to the UI thread; the empty subclass body adds no message
     * handling, since only post is used.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
    };

    // 当前下载任务数
    private int downloadTotalLimitSetting = -1;

    // 当前下载速度限制
    private int downloadSpeedLimitSetting = -1;

    // 当前视频下载格式，与VideoFormatPo#mVideoFormatId对应
    private int videoFormatSetting = -1;

    // 当前视频播放默认质量，与VideoQualityPo#mVideoQualityId对应
    private int videoQualitySetting = -1;

    /**
     * Set on the UI thread before a size query thread starts and cleared by that thread once the
     * size is known, before the result is posted; while it is true, updateClearCacheState and
     * clearCache both return at once.
     */
    private boolean cacheQuerying = false;

    /**
     * Same guard for a running clear; while it is true a resume starts no size query, and the
     * label is refreshed by the clear thread's posted callback instead.
     */
    private boolean cacheClearing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The settings layout must contain every id that the view injector requires.
        return super.inflateView(inflater, container, savedInstanceState, R.layout.setting_fragment);
    }

    /**
     * The widget fields are dereferenced here without checks, so they must already be injected
     * when this runs.
     */
    @Override
    public void initViewProperty() {
        setTitle(R.string.setting_fragment_title);

        // One shared listener for all five check boxes tells them apart by id, so a new switch
        // needs a case in checkedChangeListener as well as a line here.
        flowProtectSwitch.setOnCheckedChangeListener(checkedChangeListener);
        downloadCompleteVoiceSwitch.setOnCheckedChangeListener(checkedChangeListener);
        radarVoiceShakeSwitch.setOnCheckedChangeListener(checkedChangeListener);
        autoOptimizeFilenameSwitch.setOnCheckedChangeListener(checkedChangeListener);
        autoScanNearbyTvDeviceSwitch.setOnCheckedChangeListener(checkedChangeListener);

        // The privacy switch itself takes the click, while every other row is clicked through its
        // whole layout; clickListener compares against these same ids.
        privacyProtectSwitch.setOnClickListener(clickListener);
        modifyPrivacyPasswordLayout.setOnClickListener(clickListener);
        downloadTotalLimitLayout.setOnClickListener(clickListener);
        downloadPathLayout.setOnClickListener(clickListener);
        downloadSpeedLimitLayout.setOnClickListener(clickListener);
        priorVideoDownloadFormatLayout.setOnClickListener(clickListener);
        priorVideoPlayQualityLayout.setOnClickListener(clickListener);
        clearCacheLayout.setOnClickListener(clickListener);
        aboutLayout.setOnClickListener(clickListener);
        logoutLayout.setOnClickListener(clickListener);
        captionLayout.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
        // An empty path leaves cacheDir null. mkdir creates only the last directory level and its
        // result is not checked, so if the parent is missing cacheDir still does not exist and the
        // cache row reads 0KB.
        String cacheDirStr = SettingUtil.getCacheDirPath();
        if (!TextUtils.isEmpty(cacheDirStr)) {
            cacheDir = new File(cacheDirStr);
            if (!cacheDir.exists()) {
                cacheDir.mkdir();
            }
        }

        // The dialogs are created with the current activity and kept for the fragment's lifetime;
        // this must have run before any row that opens one is clicked, or the show methods would
        // dereference null.
        downloadTotalLimitDialog = new DownloadTotalLimitDialog(getActivity());

        videoFormatDialog = new VideoFormatDialog(getActivity());

        videoQualityDialog = new VideoQualityDialog(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Everything is re-read on each resume, so changes made elsewhere, such as logging in from
        // the prompt that togglePrivacyProtect opens, show up on return; it also fills the four
        // cached setting fields that the dialogs rely on.
        updatePrivacyProtectState();
        updateFlowProtectSwitch();
        updateDownloadTotalLimit();
        updateDownloadPath();
        updateDownloadSpeedLimit();
        updateVideoFormat();
        updateDownloadCompleteVoice();
        updateRadarVoiceShake();
        updateVideoQuality();
        // Starts a background size query unless a query or clear is already running.
        updateClearCacheState();
        updateAutoOptimizeFilename();
        updateAutoScanNearbyTvDevice();
        updateLogoutVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both the switch look and the modify-password row depend on login: logged out forces the
     * switch off and hides the row whatever PrivacyManager reports, and logged in shows the row
     * only while the setting lock is on.
     */
    private void updatePrivacyProtectState() {
        if ( UserManager.getInstance().isLoggedIn()) {
            boolean isPrivacyMode = PrivacyManager.getInstance().isSettingLocked();
            privacyProtectSwitch.setSelected(isPrivacyMode);
            modifyPrivacyPasswordLayout.setVisibility(isPrivacyMode ? View.VISIBLE : View.GONE);
        } else {
            privacyProtectSwitch.setSelected(false);
            modifyPrivacyPasswordLayout.setVisibility(View.GONE);
        }
    }

    private void updateFlowProtectSwitch() {

        boolean flowProtect = SettingManager.isFlowProtectEnabled();

        // A changed value fires checkedChangeListener, which stores the same value back through
        // SettingManager; the comparison limits the call to real differences.
        if (flowProtectSwitch.isChecked() != flowProtect) {
            flowProtectSwitch.setChecked(flowProtect);
        }
    }

    private void updateDownloadTotalLimit() {
        int downloadTotalLimit = SettingManager.getDownloadTotalLimit();

        // Only 1 to 3 matches the dialog's choices. Example: a stored 5 leaves the label as it
        // was, yet the cache still becomes 5, so the dialog opens with nothing marked and any pick
        // differs from the cache and is saved.
        if (downloadTotalLimit > 0 && downloadTotalLimit <= 3) {
            downloadTotalLimitResult.setText("" + downloadTotalLimit);
        }

        downloadTotalLimitSetting = downloadTotalLimit;
    }

    private void updateDownloadPath() {
        // 1. 如果下载路径已经设置，则直接显示
        // 2. 如果未设置，则尝试获取默认下载路径
        // 3. 如果还是未知，则显示“未知”

        String downloadPath = SettingManager.getDownloadPath();

        if (!TextUtils.isEmpty(downloadPath)) {
            downloadPathLabel.setText(downloadPath);
        } else {
            downloadPath = SettingUtil.getDefaultDownloadPath();
            if (!TextUtils.isEmpty(downloadPath)) {
                downloadPathLabel.setText(downloadPath);
            } else {
                // Neither a stored path nor a default path is available, so the row shows the
                // unknown-path string.
                downloadPathLabel.setText(R.string.setting_unknown_download_path);
            }
        }
    }

    private void updateDownloadSpeedLimit() {
        int downloadSpeedLimit = SettingManager.getDownloadSpeedLimit();

        // Zero and negative values both display as no limit. Example: 200 fills the speed-limit
        // format string with "200", while 0 shows the no-limit text.
        if (downloadSpeedLimit > 0) {
            downloadSpeedLimitLabel.setText(getActivity().getString(
                    R.string.setting_current_download_speed_limit, "" + downloadSpeedLimit));
        } else {
            downloadSpeedLimitLabel.setText(R.string.setting_no_download_speed_limit);
        }

        // Cached as stored, so the speed dialog only saves a typed value that differs from it;
        // typing the current value is ignored without a toast.
        downloadSpeedLimitSetting = downloadSpeedLimit;
    }

    private void updateVideoFormat() {
        // Unknown ids fall back to id 0 in both label and cache. Example: a stored 7 shows the flv
        // label and caches 0, so picking flv in the dialog equals the cache and is not saved, and
        // the stored 7 stays until mp4 is chosen.
        int videoFormatId = SettingManager.getVideoFormat();

        // 0: flv, 1: mp4
        switch (videoFormatId) {
        case 0: {
        	 priorVideoDownloadFormatResult.setText(R.string.setting_video_format_flv);
             videoFormatSetting = 0;
        	break;
        }

        case 1: {
            priorVideoDownloadFormatResult.setText(R.string.setting_video_format_mp4);
            videoFormatSetting = 1;
        	break;
        }

        default: {
            priorVideoDownloadFormatResult.setText(R.string.setting_video_format_flv);
            videoFormatSetting = 0;
            break;
        }
        }
    }

    private void updateDownloadCompleteVoice() {

        boolean downloadCompleteVoice = SettingManager.isDownloadCompleteVoiceEnabled();

        if (downloadCompleteVoiceSwitch.isChecked() != downloadCompleteVoice) {
            downloadCompleteVoiceSwitch.setChecked(downloadCompleteVoice);
        }
    }

    private void updateRadarVoiceShake() {

        boolean radarVoiceShake = SettingManager.isRadarVoiceShakeEnabled();

        if (radarVoiceShakeSwitch.isChecked() != radarVoiceShake) {
            radarVoiceShakeSwitch.setChecked(radarVoiceShake);
        }
    }

    private void updateVideoQuality() {
        // Same fallback as updateVideoFormat: any id other than 0, 1 or 2 shows the 320P label and
        // caches 0, so choosing 320P in the dialog does not overwrite the stored id.
        int videoQualityId = SettingManager.getVideoQuality();

        // 0: 320P, 1: 480P, 2: 720P
        switch (videoQualityId) {
        case 0:
            priorVideoPlayQualityResult.setText(R.string.setting_video_quality_p320);
            videoQualitySetting = 0;
            break;

        case 1:
            priorVideoPlayQualityResult.setText(R.string.setting_video_quality_p480);
            videoQualitySetting = 1;
            break;

        case 2:
            priorVideoPlayQualityResult.setText(R.string.setting_video_quality_p720);
            videoQualitySetting = 2;
            break;

        default:
            priorVideoPlayQualityResult.setText(R.string.setting_video_quality_p320);
            videoQualitySetting = 0;
        }
    }

    private void updateClearCacheState() {
        if (SettingConfig.DEBUG) {
            Log.d("updateClearCacheState mCacheQuerying,mCacheClearing >> " + cacheQuerying + "-" + cacheClearing);
        }
        // Skips while a query or clear is in flight; the clear thread's posted callback calls this
        // method again once it is done, so the label still gets refreshed.
        if (cacheQuerying || cacheClearing) {
            return;
        }

        if (cacheDir != null && cacheDir.exists()) {
            if (SettingConfig.DEBUG) {
                Log.d("updateClearCacheState mCacheDir exist yes");
            }
            // Set before the thread starts, so another resume or a clear-cache click cannot start
            // work on the directory in the meantime.
            cacheQuerying = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the new thread, which keeps the size computation off the UI thread.
                    final long dirSize = SettingUtil.getDirSize(cacheDir);

                    // Cleared before the post, so by the time the label updates, a new query or
                    // clear is already allowed.
                    cacheQuerying = false;

                    if (SettingConfig.DEBUG) {
                        Log.d("updateClearCacheState dirSize >> " + dirSize);
                    }

                    // Widgets are touched only inside this runnable, which runs on the main
                    // looper.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A size of zero or less and an empty formatted string both fall back
                            // to the literal 0KB.
                            if (dirSize > 0) {
                                String dirSizeStr = SettingUtil.formatSize((int) dirSize);
                                if (SettingConfig.DEBUG) {
                                    Log.d("updateClearCacheState dirSizeStr >> " + dirSizeStr);
                                }
                                if (!TextUtils.isEmpty(dirSizeStr)) {
                                    clearCacheLabel.setText(dirSizeStr);
                                } else {
                                    clearCacheLabel.setText("0KB");
                                }
                            } else {
                                clearCacheLabel.setText("0KB");
                            }
                        }
                    });
                }
            }).start();
        } else {
            if (SettingConfig.DEBUG) {
                Log.d("updateClearCacheState mCacheDir exist no");
            }
            // No cache directory, so there is nothing to measure.
            clearCacheLabel.setText("0KB");
        }
    }

    private void updateAutoOptimizeFilename() {
        boolean autoOptimizeFilename = SettingManager.isAutoOptimizeFilenameEnabled();

        if (autoOptimizeFilenameSwitch.isChecked() != autoOptimizeFilename) {
            autoOptimizeFilenameSwitch.setChecked(autoOptimizeFilename);
        }
    }

    private void updateAutoScanNearbyTvDevice() {
        boolean autoScanNearbyTvDevice = SettingManager.isAutoScanNearbyTvDeviceEnabled();

        // If the stored flag is off while the box is checked, this sync fires the listener, which
        // stops the scan and shuts the scan pool down.
        if (autoScanNearbyTvDeviceSwitch.isChecked() != autoScanNearbyTvDevice) {
            autoScanNearbyTvDeviceSwitch.setChecked(autoScanNearbyTvDevice);
        }
    }

    /**
     * The logout row is shown only to a logged-in user.
     */
    private void updateLogoutVisibility() {
        if ( UserManager.getInstance().isLoggedIn()) {
            logoutLayout.setVisibility(View.VISIBLE);
        } else {
            logoutLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Each case writes the new checked state straight to SettingManager; it runs both for user
     * taps and for the setChecked calls that the update methods make during onResume.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
            case R.id.cb_flow_protect_switch: {
                SettingManager.setFlowProtectEnabled(isChecked);
                break;
            }

            case R.id.cb_download_complete_voice_switch: {
                SettingManager.setDownloadCompleteVoiceEnabled(isChecked);
                break;
            }

            case R.id.cb_radar_voice_shake_switch: {
                SettingManager.setRadarVoiceShakeEnabled(isChecked);
                break;
            }

            case R.id.cb_auto_optimize_filename_switch: {
                SettingManager.setAutoOptimizeFilenameEnabled(isChecked);
                break;
            }

            case R.id.cb_auto_scan_nearby_tv_device_switch: {
                SettingManager.setAutoScanNearbyTvDeviceEnabled(isChecked);

                // Turning the switch off stops the running scan and shuts the scan pool down
                // before the flag reaches DataUtils. Turning it on only sets the two flags and
                // starts no scan here.
                if (!isChecked) {
                    // 关闭了TV设备自动扫描
                    ThreadPoolManager.getInstance().cancelScan();
                    ThreadPoolManager.getInstance().shutdown();
                }

                DataUtils.setAutoScanEnabled(isChecked);
                break;
            }

            default:
                break;
            }
        }
    };

    /**
     * Dispatches on the id of the clicked view, with each branch handing off to one method below;
     * an id not listed is ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.iv_privacy_protect_switch) {
                // 隐私保护设置开关
                togglePrivacyProtect();

            } else if (viewId == R.id.layout_modify_privacy_password) {
                // 修改隐私保护密码
                modifyPrivacyPassword();

            } else if (viewId == R.id.layout_download_total_limit) {
                // 下载任务总数限制
                showDownloadTotalLimitDialog();

            } else if (viewId == R.id.layout_download_path) {
                // 下载路径选择
                chooseDownloadPath();

            } else if (viewId == R.id.layout_download_speed_limit) {
                // 下载速度限制
                showDownloadSpeedLimitDialog();

            } else if (viewId == R.id.layout_prior_video_download_format) {
                // 视频下载格式
                showVideoFormatDialog();

            } else if (viewId == R.id.layout_prior_video_play_quality) {
                // 视频播放默认质量
                showVideoQualityDialog();

            } else if (viewId == R.id.layout_clear_cache) {
                // 清空缓存
                clearCache();

            } else if (viewId == R.id.layout_about) {
                // 关于
                openAbout();
            } else if (viewId == R.id.layout_logout) {
                // Logout asks for confirmation first; the activity is finished only when OK is
                // pressed.
                showLogoutDialog();
            } else if (viewId == R.id.layout_caption) {// 字幕设置
                openCaption();
            }
        }
    };

    /**
     * The switch never flips by itself: a logged-out user gets a prompt whose OK opens
     * LoginFragment, and a logged-in user goes through PrivacyManager's verify dialog, whose lock
     * and unlock callbacks re-read the state through updatePrivacyProtectState.
     */
    private void togglePrivacyProtect() {
        if ( !UserManager.getInstance().isLoggedIn()) {
            Dialog dialog = null;

            dialog = DialogUtil.createDialog(getActivity(), R.string.setting_need_login_for_privacy_mode, R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            SharedFragmentActivity.startFragmentActivity(getActivity(), LoginFragment.class, null);
                        }
                    }, null);

            dialog.show();
        } else {
            PrivacyMode.IPrivacyModeListener pimListener = new PrivacyMode.IPrivacyModeListener() {

                @Override
                public void onLocked(String tip) {
                    updatePrivacyProtectState();
                }
                @Override
                public void onUnlocked() {
                    updatePrivacyProtectState();
                }
            };

            PrivacyManager.getInstance().showPrivacyVerify(getActivity(), pimListener);
        }
    }

    private void modifyPrivacyPassword() {
        // No listener is passed, so nothing on this screen is refreshed when the password change
        // finishes.
        PrivacyManager.getInstance().showModifyPassword(getActivity(), null);
    }

    private void showDownloadTotalLimitDialog() {
        // Builds the three choices 1, 2 and 3 and marks the one equal to the cache. Example: a
        // cache of 2 marks only the middle item, while -1 or 5 marks none.
        List<DownloadTotalLimitItemHView.DownloadTotalLimitPo> downloadTotalLimitPoList = new ArrayList<DownloadTotalLimitItemHView.DownloadTotalLimitPo>();

        for (int i = 0; i < 3; i++) {
            DownloadTotalLimitItemHView.DownloadTotalLimitPo po = new DownloadTotalLimitItemHView.DownloadTotalLimitPo();

            po.mDownloadTotalLimit = i + 1;

            if (downloadTotalLimitSetting >= 1 && downloadTotalLimitSetting <= 3) {
                if (po.mDownloadTotalLimit == downloadTotalLimitSetting) {
                    po.mSelected = true;
                }
            }

            downloadTotalLimitPoList.add(po);
        }

        // A new listener replaces the previous one on every open. A pick is saved only when it is
        // 1 to 3 and differs from the cache; picking the current value does nothing, not even a
        // toast.
        downloadTotalLimitDialog.setOnItemSelectedListener(new DownloadTotalLimitDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(DownloadTotalLimitItemHView.DownloadTotalLimitPo downloadTotalLimitPo) {
                if (downloadTotalLimitPo != null) {
                    int downloadTotalLimit = downloadTotalLimitPo.mDownloadTotalLimit;

                    if (downloadTotalLimit >= 1 && downloadTotalLimit <= 3) {
                        if (downloadTotalLimit != downloadTotalLimitSetting) {
                            // Only a successful save refreshes the label and the cache; on failure
                            // both keep their old values.
                            if (SettingManager.setDownloadTotalLimit(downloadTotalLimit)) {
                                ToastUtil.showToast(getActivity(), R.string.setting_download_total_limit_setting_success);
                                updateDownloadTotalLimit();
                            } else {
                                ToastUtil.showToast(getActivity(), R.string.setting_download_total_limit_setting_failure);
                            }
                        }
                    }
                }
            }
        });

        downloadTotalLimitDialog.show(downloadTotalLimitPoList);
    }

    private void chooseDownloadPath() {
        // Opens the file explorer at the stored path, which may be empty; onActivityResult is
        // where this screen accepts a chosen path.
        String downloadPath = SettingManager.getDownloadPath();
        SDCardUtil.getInstance().openFileExplorerAt(this, downloadPath);
    }

    private void showDownloadSpeedLimitDialog() {
        // The input field comes from its own layout, inflated without a parent and handed to
        // createDialog as its last argument.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.setting_dialog_download_speed_limit, null);
        final EditText speedLimitEdit = (EditText) view.findViewById(R.id.et_download_speed_limit);

        Dialog dialog = DialogUtil.createDialog(getActivity(), R.string.setting_download_speed_limit, R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissing first does not lose the input: speedLimitEdit still holds the
                        // typed text when it is read below.
                        dialog.dismiss();

                        String downloadSpeedLimitStr = speedLimitEdit.getText().toString().trim();

                        if (TextUtils.isEmpty(downloadSpeedLimitStr)) {
                            ToastUtil.showToast(getActivity(), R.string.setting_input_null);
                            return;
                        }

                        // Checks run in the order empty, not an integer, negative. Example: "12a",
                        // or "3000000000" which is past Integer.MAX_VALUE, fails parseInt and
                        // shows the format toast; "-5" shows the number toast; "0" passes and is
                        // then displayed as no limit.
                        int downloadSpeedLimit = 0;
                        try {
                            downloadSpeedLimit = Integer.parseInt(downloadSpeedLimitStr);
                        } catch (Exception e) {
                            ToastUtil.showToast(getActivity(), R.string.setting_input_format_invalid);
                            return;
                        }

                        if (downloadSpeedLimit < 0) {
                            ToastUtil.showToast(getActivity(), R.string.setting_input_number_invalid);
                            return;
                        }

                        // Saved only when it differs from the cache; entering the current value
                        // ends silently.
                        if (downloadSpeedLimit != downloadSpeedLimitSetting) {
                            if (SettingManager.setDownloadSpeedLimit(downloadSpeedLimit)) {
                                ToastUtil.showToast(getActivity(), R.string.setting_download_speed_limit_setting_success);
                                updateDownloadSpeedLimit();
                            } else {
                                ToastUtil.showToast(getActivity(), R.string.setting_download_speed_limit_setting_failure);
                            }
                        }
                    }
                }, view);

        // Hides the soft keyboard whichever button closed the dialog, using the speed-limit row's
        // window token.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(downloadSpeedLimitLayout.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        dialog.show();
    }

    private void showVideoFormatDialog() {
        // Two fixed choices, id 0 labelled flv and id 1 labelled mp4, matching the switch in
        // updateVideoFormat; once updateVideoFormat has run the cache is 0 or 1, so exactly one
        // item gets marked.
        List<VideoFormatItemHView.VideoFormatPo> videoFormatPoList = new ArrayList<VideoFormatItemHView.VideoFormatPo>();

        VideoFormatItemHView.VideoFormatPo videoFormat3gpPo = new VideoFormatItemHView.VideoFormatPo();

        videoFormat3gpPo.mVideoFormatId = 0;
        videoFormat3gpPo.mVideoFormatName = getActivity().getString(R.string.setting_video_format_flv);

        VideoFormatItemHView.VideoFormatPo videoFormatFlvPo = new VideoFormatItemHView.VideoFormatPo();

        videoFormatFlvPo.mVideoFormatId = 1;
        videoFormatFlvPo.mVideoFormatName = getActivity().getString(R.string.setting_video_format_mp4);

        videoFormatPoList.add(videoFormat3gpPo);
        videoFormatPoList.add(videoFormatFlvPo);

        if (videoFormatSetting == 0 || videoFormatSetting == 1) {
            for (int i = 0; i < videoFormatPoList.size(); i++) {
                VideoFormatItemHView.VideoFormatPo po = videoFormatPoList.get(i);

                if (po.mVideoFormatId == videoFormatSetting) {
                    po.mSelected = true;
                }
            }
        }

        // Stores and refreshes only for a known id that differs from the cache; no toast is shown
        // either way.
        videoFormatDialog.setOnItemSelectedListener(new VideoFormatDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(VideoFormatItemHView.VideoFormatPo videoFormatPo) {
                if (videoFormatPo != null) {
                    int videoFormatId = videoFormatPo.mVideoFormatId;

                    if ((videoFormatId == 0 || videoFormatId == 1)
                            && videoFormatId != videoFormatSetting) {
                        SettingManager.setVideoFormat(videoFormatId);
                        updateVideoFormat();
                    }
                }
            }
        });

        videoFormatDialog.show(videoFormatPoList);
    }

    private void showVideoQualityDialog() {
        // Three fixed choices, ids 0, 1 and 2 for 320P, 480P and 720P in that list order, the same
        // ids that updateVideoQuality switches on.
        List<VideoQualityItemHView.VideoQualityPo> videoQualityPoList = new ArrayList<VideoQualityItemHView.VideoQualityPo>();
        VideoQualityItemHView.VideoQualityPo videoQualityP320Po = new VideoQualityItemHView.VideoQualityPo();
        videoQualityP320Po.mVideoQualityId = 0;
        videoQualityP320Po.mVideoQualityName = getActivity().getString(R.string.setting_video_quality_p320);
        VideoQualityItemHView.VideoQualityPo videoQualityP480Po = new VideoQualityItemHView.VideoQualityPo();
        videoQualityP480Po.mVideoQualityId = 1;
        videoQualityP480Po.mVideoQualityName = getActivity().getString(R.string.setting_video_quality_p480);
        VideoQualityItemHView.VideoQualityPo videoQualityP720Po = new VideoQualityItemHView.VideoQualityPo();
        videoQualityP720Po.mVideoQualityId = 2;
        videoQualityP720Po.mVideoQualityName = getActivity().getString(R.string.setting_video_quality_p720);
        videoQualityPoList.add(videoQualityP320Po);
        videoQualityPoList.add(videoQualityP480Po);
        videoQualityPoList.add(videoQualityP720Po);

        if (videoQualitySetting == 0
                || videoQualitySetting == 1
                || videoQualitySetting == 2) {
            for (int i = 0; i < videoQualityPoList.size(); i++) {
                VideoQualityItemHView.VideoQualityPo po = videoQualityPoList.get(i);

                if (po.mVideoQualityId == videoQualitySetting) {
                    po.mSelected = true;
                }
            }
        }

        // Same rule as the format dialog: only a known id that differs from the cache is stored,
        // after which label and cache are re-read.
        videoQualityDialog.setOnItemSelectedListener(new VideoQualityDialog.OnItemSelectedListener() {
            @Override
            public void onItemSelected(VideoQualityItemHView.VideoQualityPo videoQualityPo) {
                if (videoQualityPo != null) {
                    int videoQualityId = videoQualityPo.mVideoQualityId;

                    if ((videoQualityId == 0
                            || videoQualityId == 1 || videoQualityId == 2)
                            && videoQualityId != videoQualitySetting) {
                        SettingManager.setVideoQuality(videoQualityId);
                        updateVideoQuality();
                    }
                }
            }
        });

        videoQualityDialog.show(videoQualityPoList);
    }

    /**
     * Uses the same two flags as updateClearCacheState, so a click during a size query or a
     * running clear is ignored without feedback.
     */
    private void clearCache() {
        if (SettingConfig.DEBUG) {
            Log.d("performActionClearCache mCacheQuerying,mCacheClearing >> " + cacheQuerying + "-" + cacheClearing);
        }
        if (cacheQuerying || cacheClearing) {
            return;
        }

        if (cacheDir != null && cacheDir.exists()) {
            if (SettingConfig.DEBUG) {
                Log.d("performActionClearCache mCacheDir exist yes");
            }
            // Set before the thread starts; while it is set, a resume starts no size query.
            cacheClearing = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (SettingConfig.DEBUG) {
                        Log.d("performActionClearCache mCacheDir clearing");
                    }
                    // Clears on the worker thread; the flag is reset after this and before the
                    // post, so the posted updateClearCacheState is not blocked by it.
                    SettingUtil.clearDir(cacheDir);
                    if (SettingConfig.DEBUG) {
                        Log.d("performActionClearCache mCacheDir cleared");
                    }
                    cacheClearing = false;

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Back on the main thread the success toast is shown, then a new size
                            // query runs so the label reflects what is left in the directory.
                            ToastUtil.showToast(getActivity(), R.string.setting_clear_cache_success);
                            updateClearCacheState();
                        }
                    });
                }
            }).start();
        } else {
            if (SettingConfig.DEBUG) {
                Log.d("performActionClearCache mCacheDir exist no");
            }
            // With no cache directory there is nothing to clear, yet the same success toast is
            // shown.
            ToastUtil.showToast(getActivity(), R.string.setting_clear_cache_success);
        }
    }

    private void openAbout() {
        // Opens AboutFragment in a SharedFragmentActivity with no arguments.
        SharedFragmentActivity.startFragmentActivity(getActivity(), AboutFragment.class, null);
    }
    /**
     * 打开“字幕设置”页面
     */
    private void openCaption(){
    	SharedFragmentActivity.startFragmentActivity(getActivity(), CaptionSettingFragment.class, null);
    }

    private void showLogoutDialog() {
        // On OK, UserManager logs out, a toast is shown and the hosting activity is finished,
        // which closes this settings screen.
        DialogUtil.createDialog(getActivity(),
                R.string.userinfo_fragment_logout_notice,
                R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }, R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        UserManager.getInstance().logout();
                        ToastUtil.showToast(getActivity(),
                                R.string.setting_logout_success);
                        getActivity().finish();
                    }
                }, null).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with a non-null data Intent is handled; any other code, or null
        // data, falls through with no toast.
        super.onActivityResult(requestCode, resultCode, data);

        // 101: 下载路径选择的请求码
        if (requestCode == 101 && null != data) {
            // The picked path arrives in the fileName extra; a missing extra gives null, which
            // TextUtils.isEmpty treats like an empty path, so the failure toast is shown.
            String path = data.getStringExtra("fileName");
            if (!TextUtils.isEmpty(path)) {
                // On success only the path label is refreshed here; a false result shows the
                // failure toast and leaves the label as it was.
                boolean result = SettingManager.setDownloadPath(path);

                if (result) {
                    ToastUtil.showToast(getActivity(), R.string.setting_download_path_setting_success);
                    updateDownloadPath();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.setting_download_path_setting_failure);
                }
            } else {
                ToastUtil.showToast(getActivity(), R.string.setting_download_path_setting_failure);
            }
        }
    }

}
