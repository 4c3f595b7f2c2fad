package com.cyvolio.thundermp;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * Named channels over which a PC sends commands and scripts to the phone. A session hands each
 * command or script frame to the listener registered under the frame's channel name.
 */
public class CommandChannel {

    public interface CommandAndScriptListener {
        void commandReq(int statusCode, String key);

        void commandResp(int isSuccess, String param);

        void scriptReq(String param);

        void scriptResp(int isSuccess, String param);
    }

    private static final Map<String, CommandAndScriptListener> channels =
            new ConcurrentHashMap<String, CommandAndScriptListener>();

    public static void registerCommandChannel(String name, CommandAndScriptListener listener) {
        channels.put(name, listener);
    }

    public static void unregisterCommandChannel(String name) {
        channels.remove(name);
    }

    /** Returns false when no listener has the channel. */
    static boolean dispatchCommand(String name, String key) {
        CommandAndScriptListener listener = channels.get(name);
        if (listener == null) {
            return false;
        }
        listener.commandReq(0, key);
        return true;
    }

    static boolean dispatchScript(String name, String param) {
        CommandAndScriptListener listener = channels.get(name);
        if (listener == null) {
            return false;
        }
        listener.scriptReq(param);
        return true;
    }
}
