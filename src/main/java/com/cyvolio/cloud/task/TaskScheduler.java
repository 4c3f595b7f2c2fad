package com.cyvolio.cloud.task;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs background jobs on a small pool; each gets a runner id by which cancel() stops it (a job not
 * yet started never runs, a running one is interrupted).
 */
public final class TaskScheduler {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, r -> {
		Thread t = new Thread(r, "TaskScheduler");
		t.setDaemon(true);
		return t;
	});
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
	private static final Map<Integer, Future<?>> RUNNING = new ConcurrentHashMap<Integer, Future<?>>();

	private TaskScheduler() {
	}

	public static int submit(final Runnable job) {
		final int id = NEXT_ID.getAndIncrement();
		// Listed before it runs, so the job's own removal always comes after this put.
		FutureTask<Void> future = new FutureTask<Void>(new Runnable() {
			@Override
			public void run() {
				try {
					job.run();
				} finally {
					RUNNING.remove(id);
				}
			}
		}, null);
		RUNNING.put(id, future);
		EXECUTOR.execute(future);
		return id;
	}

	public static void cancel(int runnerId) {
		Future<?> future = RUNNING.remove(runnerId);
		if (future != null) {
			future.cancel(true);
		}
	}
}
