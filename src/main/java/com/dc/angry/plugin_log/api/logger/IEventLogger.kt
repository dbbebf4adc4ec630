/*
 * LogService sends each event to log and any error thrown while logging to internal.
 */
package com.dc.angry.plugin_log.api.logger

interface IEventLogger {
    fun log(eventType: String, eventId: String, extra: Any?)

    /** Reports an error of the log service itself. */
    fun internal(throwable: Throwable)
}
