package com.cyvolio.video.business.unicom.bin;

/**
 * The answer to the warning before playing or downloading over mobile data.
 */
public interface OnNetWarnDialogClickLisener {

    /** Go on (also called at once when no warning is needed). */
    void onConfirm();

    void onCancel();
}
