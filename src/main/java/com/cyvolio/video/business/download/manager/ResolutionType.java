package com.cyvolio.video.business.download.manager;

/**
 * The resolutions a video is offered in, with the protocol's resolution_type values; PN is the
 * original file (VIP only).
 */
public enum ResolutionType {
    P240(1), P320(2), P480(3), P720(4), P1080(5), PN(6);

    private final int value;

    ResolutionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type of the value; PN when none has it. */
    public static ResolutionType fromValue(int value) {
        for (ResolutionType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        return PN;
    }
}
