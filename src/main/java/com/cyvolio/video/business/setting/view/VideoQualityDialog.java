/*
 * Sets the shared list dialog to the video-quality title with VideoQualityItemHView rows, and
 * forwards the tapped VideoQualityPo to a single optional listener. A later
 * setOnItemSelectedListener replaces the earlier one, and with none set a tap just closes the
 * dialog.
 */
package com.cyvolio.video.business.setting.view;

import android.content.Context;

import com.cyvolio.cloud.R;

/** The settings' VideoQuality choice. */
public class VideoQualityDialog extends SettingListDialog<VideoQualityItemHView.VideoQualityPo> {

    public interface OnItemSelectedListener {
        void onItemSelected(VideoQualityItemHView.VideoQualityPo item);
    }

    private OnItemSelectedListener listener;

    public VideoQualityDialog(Context context) {
        super(context, R.string.setting_video_quality_title, VideoQualityItemHView.class);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onSelected(VideoQualityItemHView.VideoQualityPo item) {
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }
}
