package com.cyvolio.stub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Plays the PC of PC transfer. It opens a session with the phone's transfer server (or is
 * handed one the phone opened), reads the phone's greeting, then sends files and commands as the
 * session's frames (see com.cyvolio.thundermp.ConnectSession): a file is its name, size and bytes,
 * answered with the phone's task id and error code.
 */
public final class PcSender implements Closeable {
    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    /** The phone's device line from its greeting. */
    public final String phone;

    private PcSender(Socket socket) throws IOException {
        this.socket = socket;
        socket.setSoTimeout(10000);
        in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        if (!"TMP1".equals(in.readUTF())) {
            throw new IOException("not a transfer session");
        }
        phone = in.readUTF();
    }

    /** Connects to the phone's transfer server. */
    public static PcSender connect(String host, int port) throws IOException {
        Socket socket = new Socket();
        socket.connect(new InetSocketAddress(host, port), 5000);
        return new PcSender(socket);
    }

    /** Sends one file; returns {task id, error code} as the phone answers. */
    public int[] sendFile(String path, byte[] content) throws IOException {
        out.write(1);
        out.writeUTF(path);
        out.writeLong(content.length);
        out.write(content);
        out.flush();
        return new int[] {in.readInt(), in.readInt()};
    }

    /** Sends a command on a named channel. */
    public void sendCommand(String channel, String key) throws IOException {
        out.write(2);
        out.writeUTF(channel);
        out.writeUTF(key);
        out.flush();
    }

    /** Ends the session as the PC does. */
    @Override
    public void close() throws IOException {
        try {
            out.write(0);
            out.flush();
        } finally {
            socket.close();
        }
    }
}
