/*
 * Funnels every delegate event through one synchronized method that queues it and then tries to
 * flush the whole queue to ILogService.
 */
package com.dc.angry.abstraction.impl.log.operator

import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.internal.ILogService

/**
 * Hands the delegates' events to the ILogService. Events logged before it is loaded (launch and
 * init start come before the services) wait here and go with the next event.
 */
internal object EventLog {
    private val pending = mutableListOf<Triple<String, String, Any?>>()

    /**
     * Synchronized, so two callers cannot flush the same queue at once or interleave their events.
     */
    @Synchronized
    fun log(eventType: String, eventId: String, extra: Any?) {
        // The new event is queued first, so it goes out after any older ones that were waiting,
        // and the order is kept.
        pending.add(Triple(eventType, eventId, extra))
        // findService throws until the SDK has set up its dispatcher.
        val logService = runCatching { ServiceFinderProxy.findService(ILogService::class.java) }.getOrNull() ?: return
        pending.forEach { logService.log(it.first, it.second, it.third) }
        pending.clear()
    }
}
