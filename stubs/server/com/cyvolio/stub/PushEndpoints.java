package com.cyvolio.stub;

import java.util.ArrayList;
import java.util.List;

/**
 * The push-server lookup (pushserver.example/queryPushServer). It answers with the MQTT
 * broker that runs on this machine, as set by whoever started it ({@link #setBroker}); while no
 * broker runs it answers rtn 1 (no server), and the app keeps no address. Each lookup's peer id is
 * kept.
 */
public final class PushEndpoints {
    private static volatile String brokerAddress;
    private static volatile int keepAliveSeconds = 300;
    private static final List<String> peers = new ArrayList<>();

    private PushEndpoints() {
    }

    public static void register() {
        StubServer.route("pushserver.example", 80, "/queryPushServer", PushEndpoints::query);
    }

    /** The broker on this machine, e.g. tcp://127.0.0.1:1883; null when it stops. */
    public static void setBroker(String address, int keepAlive) {
        brokerAddress = address;
        keepAliveSeconds = keepAlive;
    }

    public static List<String> peers() {
        synchronized (peers) {
            return new ArrayList<>(peers);
        }
    }

    private static StubServer.Response query(StubServer.Request request) {
        synchronized (peers) {
            peers.add(request.query.get("peerId"));
        }
        String broker = brokerAddress;
        if (broker == null) {
            return StubServer.Response.json("{\"rtn\":1,\"msg\":\"no push server\",\"serverAddr\":\"\"}");
        }
        return StubServer.Response.json("{\"rtn\":0,\"msg\":\"ok\",\"serverAddr\":\"" + broker
                + "\",\"keepAlive\":" + keepAliveSeconds + "}");
    }
}
