/*
 * A lazily created singleton that reports the external storage root and whether it is mounted, and
 * starts FileExplorerFragment for a result. The two start methods differ only in the "mode" value
 * and an optional initial path. When storage is not mounted, they show a toast and start nothing.
 */
package com.cyvolio.video.business.filexplorer;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.util.ToastUtil;

/**
 * SD卡相关工具类
 */
public class SDCardUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile SDCardUtil instance = null;

    private SDCardUtil() {
    }

    public static SDCardUtil getInstance() {
        if (instance == null) {
            synchronized (SDCardUtil.class) {
                if (instance == null) {
                    instance = new SDCardUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取外部存储根目录路径，以"/"结尾。
     */
    public String getExternalPath() {
        String path = Environment.getExternalStorageDirectory().getPath();
        // An empty path is returned unchanged; any other path gains a trailing "/" only when it
        // has none.
        if (!TextUtils.isEmpty(path) && !path.endsWith("/")) {
            path += "/";
        }
        return path;
    }

    /**
     * 判断 SDCard 是否正确挂载
     */
    public boolean isMounted() {
        // Compares the storage state case-insensitively with "mounted"; any other state counts as
        // not mounted.
        return "mounted".equalsIgnoreCase(Environment.getExternalStorageState());
    }

    /**
     * 打开文件浏览器，mode = 0
     */
    public void openFileExplorer(BaseFragment baseFragment) {
        if (isMounted()) {
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 0);
            // Request code 101 is what the calling fragment must match when it handles the result.
            SharedFragmentActivity.startFragmentActivityForResult(baseFragment,
                    FileExplorerFragment.class, 101,
                    bundle);
        } else {
            ToastUtil.showToast(baseFragment.getActivity(), R.string.not_sdcard);
        }
    }

    /**
     * 在指定路径打开文件浏览器，mode = 2
     */
    public void openFileExplorerAt(BaseFragment baseFragment, String initPath) {
        if (isMounted()) {
            Bundle bundle = new Bundle();
            bundle.putInt("mode", 2);
            // The key is added only for a non-null path, so a null initPath leaves the fragment
            // with no INIT_PATH entry.
            if (initPath != null) {
                bundle.putString("INIT_PATH", initPath);
            }
            SharedFragmentActivity.startFragmentActivityForResult(baseFragment,
                    FileExplorerFragment.class, 101,
                    bundle);
        } else {
            ToastUtil.showToast(baseFragment.getActivity(), R.string.not_sdcard);
        }
    }

}
