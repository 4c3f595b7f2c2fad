/*
 * Holds one download-count option and draws it in the shared choice row: the number as text and
 * the mark from mSelected. The code that builds the list fills both fields.
 */
package com.cyvolio.video.business.setting.view;

import android.content.Context;

import com.cyvolio.video.framework.data.BasePo;

/** One option of the settings' DownloadTotalLimit choice. */
public class DownloadTotalLimitItemHView extends ChoiceItemHView {

    public static class DownloadTotalLimitPo extends BasePo {
        private static final long serialVersionUID = 1L;
        public int mDownloadTotalLimit;
        public boolean mSelected;
    }

    public DownloadTotalLimitItemHView(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BasePo po, int position) {
        DownloadTotalLimitPo item = (DownloadTotalLimitPo) po;
        show(String.valueOf(item.mDownloadTotalLimit), item.mSelected);
    }
}
