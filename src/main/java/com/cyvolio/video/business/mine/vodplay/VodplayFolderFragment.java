/*
 * Shows one folder's contents. It reuses the parent list screen but requests pages for the
 * folderId argument under the VodFolder statistics module.
 */
package com.cyvolio.video.business.mine.vodplay;

import android.os.Bundle;

import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.NetUtil;

/**
 * 我的文件(文件夹列表)
 */
public class VodplayFolderFragment extends VodplayFragment {

    private long folderId;

    @Override
    public void initData() {
        super.initData();
        folderId = 0L;
        Bundle bundle = getArguments();
        if (bundle != null) {
            folderId = bundle.getLong("folderId", 0L);
        }
        // A missing, zero or negative folderId finishes the activity.
        if(folderId <= 0L) {
            getActivity().finish();
        }
        moduleId = StatisticalReport.ModuleId.VodFolder;
    }

    @Override
    protected void loadPage(int flag, int page) {
        if (!NetUtil.getHasNet()) {
            showToast("网络未连接");
        } else {
            // Skips the request while another is still loading, so pages are not fetched twice.
            if (!manager.isLoading()) {
                manager.requestList(flag, page, folderId, moduleId);
            }
        }
    }

    
}
