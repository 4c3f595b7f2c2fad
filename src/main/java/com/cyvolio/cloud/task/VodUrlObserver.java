/*
 * Takes the answer to a request for a playable video address and updates the detail panel. On
 * success it points the action button at playback and records the format; on failure it marks the
 * state failed. A failed flv answer instead starts a new request in mp4 with the same token and
 * callback.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.R;
import android.widget.Button;

import com.cyvolio.cloud.model.protocol.ProtocolStats;
import com.cyvolio.cloud.vod.data.CanVodListener;
import com.cyvolio.cloud.vod.data.CanVodResponse;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.cloud.vod.data.VodRequestManager;

final class VodUrlObserver implements CanVodListener {

    final TaskDetailPanel detailFragment;

    VodUrlObserver(TaskDetailPanel detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public final void onCanVodResult(int vodType, int errCode, Object data, VodPlayInfo info, CanVodResponse resp) {
        // A nonzero type, error or return code, a missing info or response, or a token other than
        // the panel's current one counts as failure; the token check drops answers to older
        // requests.
        if (vodType != 0 || errCode != 0 || data != detailFragment.vodRequestToken || info == null || resp == null
                || resp.getRet() != 0) {
            // An flv address that could not be played is retried as mp4
            if (info == null || info.format != VideoFormat.flv) {
                detailFragment.vodState = UrlObtainState.url_obtain_failed;
                return;
            }
            // The state goes back to obtaining while the mp4 request runs.
            detailFragment.vodState = UrlObtainState.url_obtaining;
            VodRequestManager.getInstance().getVodInfo(detailFragment.taskInfo.mFileName,
                    detailFragment.taskInfo.cid, detailFragment.taskInfo.gcid, detailFragment.taskInfo.mFileSize,
                    detailFragment.taskInfo.mUrl, VideoFormat.mp4, detailFragment.vodRequestToken,
                    detailFragment.vodCallback);
            return;
        }
        // Playback needs a Button; any other view leaves the address unused and the state failed.
        if (!(detailFragment.actionButton instanceof Button)) {
            detailFragment.vodState = UrlObtainState.url_obtain_failed;
        } else {
            detailFragment.actionButton.setOnClickListener(new VodPlayClickListener(this, info));
            detailFragment.actionButton.setEnabled(true);
            detailFragment.hintText.setText(R.string.task_detail_vod_ready);
            detailFragment.vodState = UrlObtainState.url_obtained;
            // 257 is stored as the task's VOD flag, together with the format that succeeded.
            detailFragment.taskInfo.mCanVodFlag = 257;
            detailFragment.taskInfo.mVodFormat = info.format;
            ProtocolStats.reportStringSignal("taskDetail", 1);
        }
    }
}
