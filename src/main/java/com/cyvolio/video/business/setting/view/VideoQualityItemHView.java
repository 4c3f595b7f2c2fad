/*
 * Draws one video-quality option in the shared choice row from mVideoQualityName and mSelected.
 * The id field travels with the item to the dialog's listener but is not shown, so the caller must
 * fill in the name.
 */
package com.cyvolio.video.business.setting.view;

import android.content.Context;

import com.cyvolio.video.framework.data.BasePo;

/** One option of the settings' VideoQuality choice. */
public class VideoQualityItemHView extends ChoiceItemHView {

    public static class VideoQualityPo extends BasePo {
        private static final long serialVersionUID = 1L;
        public int mVideoQualityId;
        public String mVideoQualityName;
        public boolean mSelected;
    }

    public VideoQualityItemHView(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BasePo po, int position) {
        VideoQualityPo item = (VideoQualityPo) po;
        show(item.mVideoQualityName, item.mSelected);
    }
}
