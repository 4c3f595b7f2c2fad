package com.cyvolio.cloud.model.protocol.filelist;

import com.cyvolio.cloud.model.protocol.report.StatReporter;

/** Counts a remote-download command that the box or the control service refused. */
public final class ProtocolErrorReporter {

    private ProtocolErrorReporter() {
    }

    public static void report() {
        StatReporter.send("remote_command_failed");
    }
}
