/*
 * Takes a CrashLogInfo describing a crash and dumps it.
 */
package com.dc.angry.api.service.internal;

import com.dc.angry.api.bean.log.CrashLogInfo;

public interface IBackendLogService {
    void dumpCrash(CrashLogInfo crashLogInfo);
}
