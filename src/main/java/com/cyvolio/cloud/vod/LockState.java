package com.cyvolio.cloud.vod;

/**
 * What holds the player's controls: nothing, the lock button, a locked bottom bar (changing
 * episode), the first loading, or a play error.
 */
public enum LockState {
    Locking_None,
    Locking_LockButton,
    Locking_LockBottomBar,
    Locking_FirstLoading,
    Locking_PlayError
}
