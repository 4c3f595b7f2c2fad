/*
 * Runs the launch screen. It compares the stored last-used version code with the current one to
 * classify the launch as first install, update or normal start. It then either opens the
 * remote-device binding screen or shows a loading fragment. Box info comes from the "xlboxinfo"
 * intent extra, or on first or update install from a file at a fixed path, and is parsed from JSON
 * with Gson. An unbound box selects remote binding and logs out any current user. The instance is
 * kept statically so MainActivity can finish it through finishStartupActivity.
 */
package com.cyvolio.video.business;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.remote.BindRemoteDeviceFragment;
import com.cyvolio.video.business.download.remote.data.XlBoxInfoPo;
import com.cyvolio.video.business.download.remote.util.RemoteConstant;
import com.cyvolio.video.business.loading.LoadingFragment;
import com.cyvolio.video.business.loading.LoadingImageDTask;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.unicom.bin.UnicomControll;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.statistics.HaBoStatisticalHeartBeatReport;
import com.cyvolio.video.support.statistics.HaBoStatisticalReport;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.util.ToastUtil;
import com.cyvolio.video.support.util.VersionUpdateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class StartupActivity extends BaseActivity {

    /**
     * Set in onCreate and cleared only by finishStartupActivity.
     */
    private static Activity instance = null;
    private VersionUpdateUtils mUpdateUtils;

    public static final String CURRENT_VERSION = "current_version";
    // 记录最后一次使用的app版本
    public static int lastUserVersion = 0;

    private StartType mStartType = StartType.NORMAL;
    private LaunchType mInstallState = LaunchType.FIRST_INSTALL;
    private XlBoxInfoPo mXlBoxInfo;

    private enum StartType {

        NORMAL, REMOTE_BIND;
    }

    /**
     * 安装客户端类型
     */
    public enum LaunchType {
        /**
         * 首次安装
         */
        FIRST_INSTALL,

        /**
         * 升级安装
         */
        UPDATE_INSTALL,
        /**
         * 正常启动
         */
        NORMAL_LANUCH,
        /**
         * 未知
         */
        UNKNOWN,
    }

    /**
     * Does nothing if no instance exists or it is already finishing. The reference is cleared only
     * when this call finishes it.
     */
    public static void finishStartupActivity() {
        if (null != instance && !instance.isFinishing()) {
            instance.finish();
            instance = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.content_frame);
        instance = this;
        // Hiding the bar is best effort; any exception, such as a missing support action bar, is
        // ignored.
        try {
            // 隐藏标题栏
            getSupportActionBar().hide();
        } catch (Exception e) {
        }
        // Must run before initStartType, which reads mInstallState, and it creates mUpdateUtils,
        // which onDestroy uses.
        initLaunchType();
        mStartType = initStartType();
        if (mStartType == StartType.REMOTE_BIND) {
            Bundle arguments = new Bundle();
            arguments.putSerializable("xlboxinfo", mXlBoxInfo);
            SharedFragmentActivity.startFragmentActivity(this,
                    BindRemoteDeviceFragment.class, arguments);
        } else {
            Bundle arguments = new Bundle();
            // Passes the enum name, such as "UPDATE_INSTALL", to LoadingFragment under the key
            // "install_stall".
            arguments.putString("install_stall", mInstallState.toString());
            setContentFragment(LoadingFragment.class,
                    arguments);
            setForbidFinishActivityGesture(true);
            // unicom control
            UnicomControll.getInstance().checkUnicom(this);
        }
    }

    @Override
    public void initViewProperty() {

    }

    @Override
    public void initData() {
        // Also starts the local activity report that MainActivity.onDestroy stops, and the
        // heartbeat report.
        new LoadingImageDTask().execute();
        //开启本地活跃上报
        HaBoStatisticalReport.getInstance().start(this);
        HaBoStatisticalHeartBeatReport.getInstance().startHeartBeat();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mUpdateUtils.setListener(null);
    }

    private void initLaunchType() {
        int currentVersion = PhoneUtil.getVersionCode(this);// 获取应用程序的版本号
        int lastUserVersion = PreferenceManager.getInt(CURRENT_VERSION,
                0);// 获取最后一次使用的app版本

        // A stored 0 means no version was ever recorded. Example: stored 0 and current 42 gives
        // FIRST_INSTALL and stores 42. Stored 42 and current 45 gives UPDATE_INSTALL and stores
        // 45. If stored exceeds current, no branch runs, so mInstallState keeps its FIRST_INSTALL
        // default and nothing is stored.
        if (lastUserVersion == 0) {
            // 首次安装
            mInstallState = LaunchType.FIRST_INSTALL;
            PreferenceManager.putInt(
                    CURRENT_VERSION, currentVersion);
            StatisticalReport.getInstance().reportAz();
        } else if (lastUserVersion == currentVersion) {
            // 正常启动
            mInstallState = LaunchType.NORMAL_LANUCH;
        } else if (lastUserVersion < currentVersion) {
            // 更新安装
            mInstallState = LaunchType.UPDATE_INSTALL;
            PreferenceManager.putInt(
                    CURRENT_VERSION, currentVersion);
        }
        // 初始化版本更新
        mUpdateUtils = new VersionUpdateUtils(lastUserVersion,
                currentVersion);
    }

    private StartType initStartType() {
        StartType startType = StartType.NORMAL;
        String xlkanjson = getIntent().getStringExtra("xlboxinfo");
        // The file is read only on first or update install, and only when the intent carried no
        // JSON.
        if (mInstallState == LaunchType.FIRST_INSTALL
                || mInstallState == LaunchType.UPDATE_INSTALL) {
            if (xlkanjson == null) {
                // 未通过盒子字符串绑定，则检测是否导入过旧投屏
                File xlkanfile = new File(RemoteConstant.REMOTE_INFO_FILE_PATH);
                if (xlkanfile.exists()) {
                    xlkanjson = getRemoteInfoInFile(xlkanfile);
                }
            }
        }
        // Invalid JSON, or a failure in decodeFromUri, shows a toast and nulls the info, so the
        // launch falls back to NORMAL.
        if (xlkanjson != null)
            try {
                Gson gson = new Gson();
                mXlBoxInfo = gson.fromJson(xlkanjson, XlBoxInfoPo.class);
                mXlBoxInfo.decodeFromUri();
            } catch (Exception e) {
                ToastUtil.showToast(StartupActivity.this,
                        "检测到传递的JSON字符串有误，请检查后重试");
                mXlBoxInfo = null;
            }
        // Only a parsed box whose isbind is false leads to REMOTE_BIND.
        if (mXlBoxInfo != null) {
            if (mXlBoxInfo.isbind) {
                startType = StartType.NORMAL;
            } else {
                startType = StartType.REMOTE_BIND;
            }
        }

        // 远程绑定时，如已登录或正在登录则先退出登录
        if (startType == StartType.REMOTE_BIND) {
            if (UserManager.getInstance().isLogining()
                    || UserManager.getInstance().isLoggedIn()) {
                UserManager.getInstance().logout();
            }
        }
        return startType;
    }

    /**
     * Joins the file's lines with their line breaks removed. Any read failure returns null, which
     * the caller treats as no box info.
     */
    private String getRemoteInfoInFile(File xlkanlogfile) {
        StringBuffer sbr = new StringBuffer();
        /*
         * 读取文件中的远程设备信息
         */
        String str = null;
        try {
            String encoding = "UTF-8";
            BufferedReader br = new BufferedReader(new InputStreamReader(
                    new FileInputStream(xlkanlogfile), encoding));// 考虑到编码格式
            while ((str = br.readLine()) != null) {
                sbr.append(str);
            }
            br.close();
            return sbr.toString();
        } catch (Exception e) {
            return null;
        }
    }

}
