/*
 * Keeps a process-wide set of custom key/value lines and installs a default uncaught-exception
 * handler. The handler sends each crash to IBackendLogService with those lines in front of the
 * stack trace, and then chains to the previous handler.
 */
package com.dc.angry.abstraction.abs.exception;

import android.util.Log;

import com.dc.angry.api.bean.log.CrashLogInfo;
import com.dc.angry.api.service.ServiceFinderProxy;
import com.dc.angry.api.service.internal.IBackendLogService;

import java.util.LinkedHashMap;
import java.util.Map;

/** The custom keys put before a crash's stack, and the handler that dumps uncaught exceptions. */
public final class CrashLogAdditive {
    /**
     * Created eagerly when the class loads, so every caller shares the same keys.
     */
    private static final CrashLogAdditive sInstance = new CrashLogAdditive();

    /**
     * Insertion order is kept, so the lines come out in the order the keys were first put.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private CrashLogAdditive() {
    }

    public static CrashLogAdditive getInstance() {
        return sInstance;
    }

    /** Dumps each uncaught exception as a crash, then hands it to the handler that was there. */
    public void inject() {
        // Captured once, when inject runs; the new handler chains to this one.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            try {
                CrashLogInfo crashLogInfo = new CrashLogInfo();
                // Example: after putParam("uid","42") and putParam("level","3"), the stack is
                // preceded by "uid: 42\nlevel: 3\n"; with no keys it is the stack alone.
                crashLogInfo.stack_msg = generateExtras() + Log.getStackTraceString(e);
                crashLogInfo.crash_type = CrashLogInfo.CrashType.java;
                ServiceFinderProxy.findService(IBackendLogService.class).dumpCrash(crashLogInfo);
            } finally {
                // Inside finally so the previous handler still receives the crash if building or
                // dumping it throws; when there was none, nothing is chained.
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    /** One "key: value" line per custom key. */
    public synchronized String generateExtras() {
        StringBuilder extras = new StringBuilder();
        for (Map.Entry<String, String> param : mParams.entrySet()) {
            extras.append(param.getKey()).append(": ").append(param.getValue()).append('\n');
        }
        return extras.toString();
    }

    public synchronized void putParam(String key, String value) {
        // A repeated key replaces its value but keeps its first position in the output.
        mParams.put(key, value);
    }
}
