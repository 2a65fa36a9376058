/*
 * Installs one process-wide uncaught-exception handler. When catch-logging is enabled it records
 * each crash's stack trace as an error event, then passes the crash on to whatever default handler
 * was installed before it.
 */
package com.json.config;

import android.util.Log;

final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private static Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    /**
     * The first call saves the current default handler and then replaces it. Later calls return
     * the same instance without wrapping the handler again.
     */
    public static CrashHandler getInstance() {
        if (null == instance) {
            instance = new CrashHandler();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(instance);
        }
        return instance;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // With catch-log on, the exception is recorded as an error event, then the previous
        // handler gets it.
        if (throwable != null) {
            if (DeviceInfo.isCatchLogEnabled())
                StatsAgent.onError(Log.getStackTraceString(throwable));
        }
        if (defaultHandler != null)
            defaultHandler.uncaughtException(thread, throwable);
    }
}
