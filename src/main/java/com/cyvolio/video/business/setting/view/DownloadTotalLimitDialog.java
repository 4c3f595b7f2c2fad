/*
 * Sets the shared list dialog to the download-count title with DownloadTotalLimitItemHView rows,
 * and forwards the tapped option to one optional listener. The caller supplies the options and
 * their selected flags through show(List).
 */
package com.cyvolio.video.business.setting.view;

import android.content.Context;

import com.cyvolio.cloud.R;

/** The settings' DownloadTotalLimit choice. */
public class DownloadTotalLimitDialog extends SettingListDialog<DownloadTotalLimitItemHView.DownloadTotalLimitPo> {

    public interface OnItemSelectedListener {
        void onItemSelected(DownloadTotalLimitItemHView.DownloadTotalLimitPo item);
    }

    private OnItemSelectedListener listener;

    public DownloadTotalLimitDialog(Context context) {
        super(context, R.string.setting_download_total_limit_title, DownloadTotalLimitItemHView.class);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onSelected(DownloadTotalLimitItemHView.DownloadTotalLimitPo item) {
        // With no listener set, a tap only closes the dialog.
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }
}
