/*
 * Reports a named monitoring event with a map of data.
 */
package com.dc.angry.api.service.external;

import java.util.Map;

public interface IBigDataMonitorService {
    void doMonitor(String name, Map<String, Object> data);
}
