/*
 * Event logging for SDK modules, keyed by event type and event id.
 */
package com.dc.angry.api.service.internal;

public interface ILogService {
    /** Logs extra as {eventType: {eventId: extra}} in the event log, which stores it, then sends it. */
    void log(String eventType, String eventId, Object extra);
}
