/*
 * Sets the shared list dialog to the video-format title with VideoFormatItemHView rows, and passes
 * the tapped VideoFormatPo to one optional listener. When no listener is set, a tap only closes
 * the dialog.
 */
package com.cyvolio.video.business.setting.view;

import android.content.Context;

import com.cyvolio.cloud.R;

/** The settings' VideoFormat choice. */
public class VideoFormatDialog extends SettingListDialog<VideoFormatItemHView.VideoFormatPo> {

    public interface OnItemSelectedListener {
        void onItemSelected(VideoFormatItemHView.VideoFormatPo item);
    }

    private OnItemSelectedListener listener;

    public VideoFormatDialog(Context context) {
        super(context, R.string.setting_video_format_title, VideoFormatItemHView.class);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onSelected(VideoFormatItemHView.VideoFormatPo item) {
        if (listener != null) {
            listener.onItemSelected(item);
        }
    }
}
