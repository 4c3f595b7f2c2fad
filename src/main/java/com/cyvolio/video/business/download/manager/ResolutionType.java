package com.cyvolio.video.business.download.manager;

/**
 * The resolutions a video is offered in, with the protocol's resolution_type values; PN is the
 * original file (VIP only).
 */
public enum ResolutionType {
    P240(1, "240P", "流畅"), P320(2, "320P", "流畅"), P480(3, "480P", "标清"),
    P720(4, "720P", "高清"), P1080(5, "1080P", "超清"), PN(6, "原画", "原画");

    private final int value;
    private final String shortName;
    private final String displayName;

    ResolutionType(int value, String shortName, String displayName) {
        this.value = value;
        this.shortName = shortName;
        this.displayName = displayName;
    }

    /** The resolution as file names carry it, e.g. 720P. */
    public String getShortName() {
        return shortName;
    }

    /** The resolution's name for the user, e.g. 高清. */
    public String getDisplayName() {
        return displayName;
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
