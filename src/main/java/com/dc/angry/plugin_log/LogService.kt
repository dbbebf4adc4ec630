/*
 * Answers both ILogService and IBigDataMonitorService with one EventLogger, created on the first
 * log call.
 */
package com.dc.angry.plugin_log

import com.dc.angry.api.service.external.IBigDataMonitorService
import com.dc.angry.api.service.internal.ILogService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.plugin_log.log.logger.EventLogger
import com.dc.angry.utils.common.Utils

/** The SDK's event log; an error while logging is reported as the log service's own error. */
@ServiceProvider(value = [ILogService::class, IBigDataMonitorService::class])
class LogService : ILogService, IBigDataMonitorService {

    private val eventLogger by lazy { EventLogger(Utils.getApp(), null) }

    override fun log(eventType: String, eventId: String, extra: Any?) {
        // runCatching keeps a logging error from reaching the caller and hands it to internal
        // instead.
        runCatching { eventLogger.log(eventType, eventId, extra) }.onFailure(eventLogger::internal)
    }

    /**
     * Example: doMonitor("fps", m) logs event type "monitor", id "fps", extra m.
     */
    override fun doMonitor(name: String, data: Map<String, Any>) = log("monitor", name, data)
}
