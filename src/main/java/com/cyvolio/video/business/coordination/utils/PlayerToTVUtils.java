package com.cyvolio.video.business.coordination.utils;

import com.cyvolio.video.business.coordination.bean.CoordinatePlayReqData;
import com.cyvolio.video.business.coordination.bean.PhToTvBackData;

import de.greenrobot.event.EventBus;
import com.cyvolio.video.business.coordination.utils.KeyUtils.ReturnsMsg;

/**
 * Hands the video being watched to the TV this phone is connected to. When the TV answers that it
 * plays, this is posted on the event bus, so the phone's play screens close.
 */
public class PlayerToTVUtils {

    private final CoordinatePlayReqData play;

    private PlayerToTVUtils(CoordinatePlayReqData play) {
        this.play = play;
    }

    /** What the TV plays. */
    public CoordinatePlayReqData getPlay() {
        return play;
    }

    /**
     * Asks the connected TV to play; false when no TV is connected. The listener (may be null)
     * hears 1006 (plays) or 1007 (refused).
     */
    public static boolean playOnTv(final CoordinatePlayReqData play,
            final CoordinationPlayListener<Integer> listener) {
        PhToTvBackData device = SerializeManager.getInstance().getCurrentDevice();
        if (!DataUtils.isConnected(device)) {
            return false;
        }
        final ThreadPoolManager tpm = ThreadPoolManager.getInstance();
        tpm.setPlayListener(new CoordinationPlayListener<Integer>() {
            @Override
            public void onPlayStatus(Integer status) {
                tpm.setPlayListener(null);
                if (status == ReturnsMsg.MSG_PLAY_SUS) {
                    EventBus.getDefault().post(new PlayerToTVUtils(play));
                }
                if (listener != null) {
                    listener.onPlayStatus(status);
                }
            }
        });
        tpm.submitTask(tpm.createPlayRunnable(device.getIp(), play));
        return true;
    }
}
