package com.dc.angry.inner.service.internal;

import com.dc.angry.abstraction.impl.log.AKLogger;
import com.dc.angry.api.bean.log.CrashLogInfo;
import com.dc.angry.api.service.internal.IBackendLogService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(IBackendLogService.class)
public class BackendLogService implements IBackendLogService {

    @Override
    public void dumpCrash(CrashLogInfo crashLogInfo) {
        AKLogger.error("crash " + crashLogInfo.crash_type + ": " + crashLogInfo.stack_msg);
    }
}
