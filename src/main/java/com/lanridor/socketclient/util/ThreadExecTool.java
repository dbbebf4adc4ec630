/*
 * Runs submitted tasks on one shared thread pool, built lazily on first use and rebuilt whenever
 * it has been shut down; every pool access is synchronized on the single instance.
 */
package com.lanridor.socketclient.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadExecTool {
    private static final ThreadExecTool INSTANCE = new ThreadExecTool();
    public static ThreadExecTool getInstance() {
        return INSTANCE;
    }

    private ThreadPoolExecutor executor;

    public synchronized void exec(Runnable runnable) {
        if (executor == null || executor.isShutdown()) {
            createThreadPool();
        }

        executor.execute(runnable);
    }

    public synchronized void stop(Runnable runnable) {
        if (executor != null && !executor.isShutdown()) {
            // Only a task still waiting in the queue is removed; a task already running keeps
            // running.
            executor.remove(runnable);
        }
    }

    private synchronized void createThreadPool() {
        shutdownPool();
        if (executor == null || executor.isShutdown()) {
            // 80 core threads, growing to 120 only once the 1000-slot queue is full; beyond that,
            // execute rejects the task.
            executor = new ThreadPoolExecutor(
                    80, 120,
                    20, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(1000));
            // Lets even core threads end after 20 idle seconds.
            executor.allowCoreThreadTimeOut(true);
        }
    }

    private synchronized void shutdownPool() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        // Clearing the field makes the following check in createThreadPool build a fresh pool.
        executor = null;
    }

}
