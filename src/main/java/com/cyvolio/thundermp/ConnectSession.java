/*
 * Runs one PC link on its own thread. It sends the greeting, tells TMPSocketServer the session is
 * open, then reads frames in a loop, handing file frames to FileTransferManagerHelper and command
 * and script frames to CommandChannel. The loop ends on end of stream, a bye frame, an I/O error,
 * or close() called from the phone side. However it ends, the socket is closed and
 * TMPSocketServer.sessionClosed hears a reason. The closedByPhone flag is the state shared between
 * close() on another thread and run().
 */
package com.cyvolio.thundermp;

import com.cyvolio.thundermp.filetrans.FileTransferManagerHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * One link with a PC, whichever side opened it. The phone greets first (TMP1 and its device line),
 * then reads frames, each a type byte: FRAME_FILE (source path as UTF, size as long, the bytes),
 * answered with the task id and error code as two ints; FRAME_COMMAND and FRAME_SCRIPT (channel
 * and payload as UTF); FRAME_BYE ends the session.
 */
public class ConnectSession implements Runnable {
    public static final String GREETING = "TMP1";
    public static final int FRAME_BYE = 0;
    public static final int FRAME_FILE = 1;
    public static final int FRAME_COMMAND = 2;
    public static final int FRAME_SCRIPT = 3;

    private final Socket socket;
    private final AndroidDeviceInfo deviceInfo;
    /**
     * Set by close() on another thread; volatile so run() sees it after the closed socket makes
     * its blocked read fail.
     */
    private volatile boolean closedByPhone = false;

    ConnectSession(Socket socket, AndroidDeviceInfo deviceInfo) {
        this.socket = socket;
        this.deviceInfo = deviceInfo;
    }

    public String getRemoteAddress() {
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public void run() {
        // Stays 0 when the loop ends by end of stream or a bye frame, so such an end counts as the
        // PC ending the session.
        int reason = 0;
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            out.writeUTF(GREETING);
            out.writeUTF(deviceInfo.describe());
            // The output is buffered, so without the flush the greeting would stay in the buffer
            // while the loop waits for the PC's first frame.
            out.flush();
            TMPSocketServer.sessionOpened(this);
            while (true) {
                // read() returns -1 at end of stream instead of throwing, hence the type < 0 test
                // beside FRAME_BYE.
                int type = in.read();
                if (type < 0 || type == FRAME_BYE) {
                    break;
                }
                switch (type) {
                    case FRAME_FILE: {
                        String srcPath = in.readUTF();
                        long size = in.readLong();
                        // receive reads exactly size bytes from this same stream, or throws, so
                        // the next byte read here is the next frame's type.
                        int[] result = FileTransferManagerHelper.getInstance().receive(srcPath, size, in);
                        out.writeInt(result[0]);
                        out.writeInt(result[1]);
                        out.flush();
                        break;
                    }
                    case FRAME_COMMAND:
                        // Arguments are evaluated left to right, so the first string is the
                        // channel name and the second the payload; a frame for a channel with no
                        // listener is read and dropped.
                        CommandChannel.dispatchCommand(in.readUTF(), in.readUTF());
                        break;
                    case FRAME_SCRIPT:
                        CommandChannel.dispatchScript(in.readUTF(), in.readUTF());
                        break;
                    default:
                        // An unknown type leaves the stream unparseable, so the session ends
                        // through the IOException handler as a link error.
                        throw new IOException("unknown frame " + type);
                }
            }
        } catch (EOFException e) {
            reason = 0;
        } catch (IOException e) {
            reason = closedByPhone ? 2 : 1;
        } finally {
            // Applied after any way out of the loop, so a session the phone stopped is reported as
            // 2 even if it ended with an EOFException.
            if (closedByPhone) {
                reason = 2;
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            TMPSocketServer.sessionClosed(this, reason);
        }
    }

    /**
     * Called by TMPSocketServer.stopServer; closing the socket unblocks the read in run(), which
     * then does the cleanup and reporting.
     */
    void close() {
        closedByPhone = true;
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
