package com.cyvolio.cloud.net;

import com.cyvolio.cloud.net.http.HttpRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs {@link BaseRequest}s on a pool of worker threads. {@link #add} returns an id by which
 * {@link #cancel} stops the request; a cancelled request tells no callback.
 */
public final class RequestQueue {

    private static RequestQueue instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "RequestQueue");
        t.setDaemon(true);
        return t;
    });
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<Integer, BaseRequest> pending = new ConcurrentHashMap<Integer, BaseRequest>();
    private final Map<Integer, Future<?>> futures = new ConcurrentHashMap<Integer, Future<?>>();
    private final Map<Integer, HttpRequest> exchanges = new ConcurrentHashMap<Integer, HttpRequest>();

    private RequestQueue() {
    }

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    /** Queues the request's HTTP exchange; returns its id, or -1 when it has none to run. */
    public int add(final BaseRequest request) {
        if (request == null || request.httpRequest == null) {
            if (request != null) {
                request.setStatus(BaseRequest.STATUS_FAILED);
            }
            return -1;
        }
        final int id = nextId.getAndIncrement();
        // the exchange queued now: a request may be given another one before this one runs
        final HttpRequest http = request.httpRequest;
        request.requestId = id;
        request.setStatus(BaseRequest.STATUS_QUEUED);
        exchanges.put(id, http);
        pending.put(id, request);
        futures.put(id, executor.submit(() -> {
            try {
                if (request.getStatus() == BaseRequest.STATUS_CANCELLED) {
                    return;
                }
                request.setStatus(BaseRequest.STATUS_RUNNING);
                http.run();
            } finally {
                pending.remove(id);
                futures.remove(id);
                exchanges.remove(id);
            }
        }));
        if (!pending.containsKey(id)) {
            futures.remove(id);
        }
        return id;
    }

    /** Stops the request with this id; unknown or finished ids are ignored. */
    public void cancel(int id) {
        BaseRequest request = pending.remove(id);
        Future<?> future = futures.remove(id);
        HttpRequest http = exchanges.remove(id);
        if (request != null) {
            request.setStatus(BaseRequest.STATUS_CANCELLED);
            if (http != null) {
                http.cancel();
            }
        }
        if (future != null) {
            future.cancel(true);
        }
    }

}
