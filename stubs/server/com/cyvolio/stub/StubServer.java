package com.cyvolio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's servers: the hosts the code names are pointed at 127.0.0.1 by stubs/hosts
 * (the JVM's -Djdk.net.hosts.file), and this one server answers them, routing on the Host header
 * and the path. Each part's endpoints live in a class of this package whose name ends in
 * "Endpoints", with a static register() that calls {@link #route}; {@link #start} finds them all.
 * Endpoints keep their own state and answer from it.
 */
public final class StubServer {

    /** One request as the endpoint sees it. */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> query,
                Map<String, String> headers, byte[] body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** Form fields of an urlencoded body. */
        public Map<String, String> form() {
            return parse(bodyText());
        }
    }

    /** One answer. */
    public static final class Response {
        public final int status;
        public final String contentType;
        public final byte[] body;
        /** The most bytes a second the body is sent at (a slow link); 0 sends it at once. */
        public final int bytesPerSecond;

        public Response(int status, String contentType, byte[] body) {
            this(status, contentType, body, 0);
        }

        public Response(int status, String contentType, byte[] body, int bytesPerSecond) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
            this.bytesPerSecond = bytesPerSecond;
        }

        public static Response json(String json) {
            return new Response(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Response text(int status, String text) {
            return new Response(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    public interface Endpoint {
        Response handle(Request request) throws IOException;
    }

    private static final Map<String, Endpoint> ROUTES = new ConcurrentHashMap<>();
    private static final Map<Integer, HttpServer> SERVERS = new ConcurrentHashMap<>();
    private static final List<Request> LOG = new ArrayList<>();
    private static boolean registered;

    private StubServer() {
    }

    /** Answers requests to host:port whose path starts with pathPrefix (the longest prefix wins). */
    public static void route(String host, int port, String pathPrefix, Endpoint endpoint) {
        ROUTES.put(host + ":" + port + pathPrefix, endpoint);
        listen(port);
    }

    /** Registers every *Endpoints class of this package and listens on their ports. */
    public static synchronized void start() {
        if (registered && !takenOver()) {
            return;
        }
        // First start, or another sandbox's copy of the stubs took the ports over: (re)register.
        ROUTES.clear();
        SERVERS.clear();
        registered = true;
        try {
            File dir = new File(StubServer.class.getResource("StubServer.class").toURI()).getParentFile();
            String[] names = dir.list();
            for (String name : names) {
                if (name.endsWith("Endpoints.class")) {
                    Class<?> c = Class.forName("com.cyvolio.stub." + name.substring(0, name.length() - 6));
                    c.getMethod("register").invoke(null);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("stub endpoints", e);
        }
    }

    /** The requests answered so far, oldest first. */
    public static List<Request> requests() {
        synchronized (LOG) {
            return new ArrayList<>(LOG);
        }
    }

    /** Whether a server of this copy was stopped by another sandbox's copy (see bind). */
    private static boolean takenOver() {
        for (Map.Entry<Integer, HttpServer> e : SERVERS.entrySet()) {
            if (System.getProperties().get("stub.server." + e.getKey()) != e.getValue()) {
                return true;
            }
        }
        return false;
    }

    /** Makes a server on a port. */
    interface ServerFactory<T extends HttpServer> {
        T create() throws IOException;
    }

    /**
     * Makes the server. A test class run in another Robolectric sandbox of this JVM (e.g. under
     * another graphics mode) has its own copy of the stub classes; when its server holds the port,
     * that server is stopped first. Servers are noted JVM-wide by port.
     */
    static <T extends HttpServer> T bind(int port, ServerFactory<T> factory) throws IOException {
        T server;
        try {
            server = factory.create();
        } catch (java.net.BindException e) {
            Object old = System.getProperties().get("stub.server." + port);
            if (!(old instanceof HttpServer)) {
                throw e;
            }
            ((HttpServer) old).stop(0);
            server = factory.create();
        }
        System.getProperties().put("stub.server." + port, server);
        return server;
    }

    private static void listen(int port) {
        SERVERS.computeIfAbsent(port, p -> {
            try {
                HttpServer server = bind(p, () -> HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), p), 50));
                server.createContext("/", StubServer::serve);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "stub-server-" + p);
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                return server;
            } catch (IOException e) {
                throw new IllegalStateException("stub server port " + p, e);
            }
        });
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String hostHeader = exchange.getRequestHeaders().getFirst("Host");
        String host = hostHeader == null ? "127.0.0.1" : hostHeader.replaceFirst(":\\d+$", "");
        int port = exchange.getLocalAddress().getPort();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> headers = new LinkedHashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), v.get(0)));
        Request request = new Request(exchange.getRequestMethod(), host, path,
                parse(exchange.getRequestURI().getRawQuery()), headers, readAll(exchange.getRequestBody()));
        synchronized (LOG) {
            LOG.add(request);
        }
        Endpoint best = null;
        int bestLength = -1;
        String key = host + ":" + port + path;
        for (Map.Entry<String, Endpoint> e : ROUTES.entrySet()) {
            if (key.startsWith(e.getKey()) && e.getKey().length() > bestLength) {
                best = e.getValue();
                bestLength = e.getKey().length();
            }
        }
        Response response;
        try {
            response = best == null ? Response.text(404, "no stub for " + key) : best.handle(request);
        } catch (RuntimeException e) {
            response = Response.text(500, String.valueOf(e));
        }
        // the server writes a header's chars a byte each: a name in the type goes as its UTF-8 bytes
        exchange.getResponseHeaders().set("Content-Type",
                new String(response.contentType.getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1));
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (response.bytesPerSecond <= 0) {
                out.write(response.body);
            } else {
                // a tenth of a second's bytes at a time
                int step = Math.max(1, response.bytesPerSecond / 10);
                for (int off = 0; off < response.body.length; off += step) {
                    out.write(response.body, off, Math.min(step, response.body.length - off));
                    out.flush();
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }
    }

    static Map<String, String> parse(String query) {
        Map<String, String> map = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
