/*
 * Draws one video-format option in the shared choice row, with mVideoFormatName as its text and
 * mSelected for the mark. mVideoFormatId travels with the item to the listener but is not shown.
 */
package com.cyvolio.video.business.setting.view;

import android.content.Context;

import com.cyvolio.video.framework.data.BasePo;

/** One option of the settings' VideoFormat choice. */
public class VideoFormatItemHView extends ChoiceItemHView {

    public static class VideoFormatPo extends BasePo {
        private static final long serialVersionUID = 1L;
        public int mVideoFormatId;
        public String mVideoFormatName;
        public boolean mSelected;
    }

    public VideoFormatItemHView(Context context) {
        super(context);
    }

    @Override
    protected void bindData(BasePo po, int position) {
        VideoFormatPo item = (VideoFormatPo) po;
        show(item.mVideoFormatName, item.mSelected);
    }
}
