package com.cyvolio.stub;

import io.moquette.broker.Server;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * The push broker on this machine, io.moquette's MQTT broker (served, test scope), on
 * 127.0.0.1:18830, the address -Dpush.mqtt.server names. Starting it also tells the push-server
 * lookup (PushEndpoints) to answer with it. The push console's part, publishing a message to a
 * topic, is {@link #publish}.
 */
public final class MqttBroker {
    public static final int PORT = 18830;
    public static final String ADDRESS = "tcp://127.0.0.1:" + PORT;
    private static Server server;

    private MqttBroker() {
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(PORT));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        Server s = new Server();
        s.startServer(props);
        server = s;
        PushEndpoints.setBroker(ADDRESS, 300);
    }

    public static synchronized int connectedClients() {
        return server == null ? 0 : server.listConnectedClients().size();
    }

    /** Publishes one message, at least once, as the push console does. */
    public static void publish(String topic, String json) throws MqttException {
        MqttClient console = new MqttClient(ADDRESS, "push-console", new MemoryPersistence());
        console.connect();
        try {
            console.publish(topic, new MqttMessage(json.getBytes(StandardCharsets.UTF_8)));
        } finally {
            console.disconnect();
            console.close();
        }
    }
}
