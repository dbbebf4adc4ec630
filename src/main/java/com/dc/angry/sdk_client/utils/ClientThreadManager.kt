/*
 * Gives NClient one shared scheduled pool for timeouts, heartbeats and sends; each task returns a
 * future the caller cancels.
 */
package com.dc.angry.sdk_client.utils

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** The client's timers and background sends. */
object ClientThreadManager {
    /**
     * Four daemon threads shared by all clients, so pending timers never keep the JVM alive.
     */
    private val pool = ScheduledThreadPoolExecutor(4) { r -> Thread(r, "n-client").apply { isDaemon = true } }

    /** Runs the task once after delayMs when oneShot, else every delayMs. */
    fun postSchedule(task: Runnable, delayMs: Long, oneShot: Boolean): ScheduledFuture<*> {
        return if (oneShot) {
            pool.schedule(task, delayMs, TimeUnit.MILLISECONDS)
        } else {
            // At a fixed rate, a run that overruns delays the next one rather than overlapping it.
            pool.scheduleAtFixedRate(task, delayMs, delayMs, TimeUnit.MILLISECONDS)
        }
    }
}
