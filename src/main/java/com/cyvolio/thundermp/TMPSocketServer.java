package com.cyvolio.thundermp;

import android.content.Context;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The phone's end of PC transfer: a socket server the PC connects to, or an outgoing link when the
 * phone connects to the PC it found by QR code. One session at a time; see {@link ConnectSession}
 * for what travels over it. Close reasons: 0 the PC ended the session, 1 link error, 2 the phone
 * stopped it.
 */
public class TMPSocketServer {

    public interface ConnListener {
        void connectSuccess(ConnectSession conn);

        void connectClose(int closeReason);
    }

    private static ConnListener listener;
    private static ServerSocket serverSocket;
    private static AndroidDeviceInfo deviceInfo;
    private static ConnectSession current;

    public static void attachConnectSessionChangeEvent(ConnListener connListener) {
        listener = connListener;
    }

    /** Returns 0 when the server listens (or already did), -1 when the port can't be had. */
    public static synchronized int initSocketServer(AndroidDeviceInfo info, Context context) {
        deviceInfo = info;
        if (serverSocket != null && !serverSocket.isClosed()) {
            return 0;
        }
        try {
            final ServerSocket server = new ServerSocket();
            try {
                server.setReuseAddress(true);
                server.bind(new InetSocketAddress(info.port & 0xffff));
            } catch (IOException e) {
                server.close();
                throw e;
            }
            serverSocket = server;
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!server.isClosed()) {
                        try {
                            startSession(server.accept());
                        } catch (IOException e) {
                            break;
                        }
                    }
                }
            }, "tmp-accept");
            acceptor.setDaemon(true);
            acceptor.start();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Returns 0 when the link to the PC is open, -1 otherwise. */
    public static int phoneConnectToPC(String host, short port) {
        if (deviceInfo == null) {
            return -1;
        }
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(host, port & 0xffff), 5000);
            startSession(socket);
            return socket.isClosed() ? -1 : 0;
        } catch (IOException e) {
            return -1;
        }
    }

    private static synchronized void startSession(Socket socket) throws IOException {
        if (current != null) {
            socket.close();
            return;
        }
        ConnectSession session = new ConnectSession(socket, deviceInfo);
        current = session;
        Thread thread = new Thread(session, "tmp-session");
        thread.setDaemon(true);
        thread.start();
    }

    static void sessionOpened(ConnectSession session) {
        ConnListener l = listener;
        if (l != null) {
            l.connectSuccess(session);
        }
    }

    static void sessionClosed(ConnectSession session, int reason) {
        synchronized (TMPSocketServer.class) {
            if (current == session) {
                current = null;
            }
        }
        ConnListener l = listener;
        if (l != null) {
            l.connectClose(reason);
        }
    }

    public static synchronized boolean isTmpServerConnected() {
        return current != null;
    }

    public static synchronized void stopServer() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        if (current != null) {
            current.close();
        }
    }
}
