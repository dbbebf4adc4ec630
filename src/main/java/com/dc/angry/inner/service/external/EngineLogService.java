/*
 * Sends engine crash stacks to the backend log service as engine-type crash records, with the
 * extras kept in CrashLogAdditive placed in front of the stack text. addStackCustomKey adds
 * key/value pairs to those extras for later reports.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.abstraction.abs.exception.CrashLogAdditive;
import com.dc.angry.api.bean.log.CrashLogInfo;
import com.dc.angry.api.service.external.IEngineLogService;
import com.dc.angry.api.service.internal.IBackendLogService;
import com.dc.angry.base.apt.ano.ServiceProvider;

@ServiceProvider(IEngineLogService.class)
public class EngineLogService implements IEngineLogService {

    @Override
    public void logException(String stack) {
        CrashLogInfo crashLogInfo = new CrashLogInfo();
        // Extras come first, so keys added through addStackCustomKey before this call appear ahead
        // of the stack text.
        crashLogInfo.stack_msg = CrashLogAdditive.getInstance().generateExtras() + stack;
        crashLogInfo.crash_type = CrashLogInfo.CrashType.engine;
        mBackendLogService.dumpCrash(crashLogInfo);
    }

    @Override
    public void addStackCustomKey(String key, String value) {
        CrashLogAdditive.getInstance().putParam(key, value);
    }

    /**
     * Not assigned in this class; logException needs it set before it runs.
     */
    IBackendLogService mBackendLogService;
}
