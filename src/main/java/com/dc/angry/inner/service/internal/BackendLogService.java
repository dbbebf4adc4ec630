/*
 * Turns a crash report into one event in the SDK's event log through the ILogService held in
 * mLogService.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.api.bean.log.CrashLogInfo;
import com.dc.angry.api.service.internal.IBackendLogService;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(IBackendLogService.class)
public class BackendLogService implements IBackendLogService {

    /** Logs the crash in the event log as {"crash": {crash type: stack text}}. */
    @Override
    public void dumpCrash(CrashLogInfo crashLogInfo) {
        mLogService.log("crash", crashLogInfo.crash_type.name(), crashLogInfo.stack_msg);
    }

    /**
     * The log that dumpCrash writes to, read afresh on every call.
     */
    ILogService mLogService;
}
