package com.json.config;

import android.content.Context;

/**
 * The stats module's process-wide state. Readers and writers lock on SdkState.class.
 */
final class SdkState {
    // Both hold the application context, set when the module starts.
    static Context context;
    static Context appContext;
    // The current session's start time; it names the session's event file.
    static long sessionStartTime;
    /**
     * After onExit: initialized false, exited true, sessionStartTime 0. All are changed together
     * under SdkState.class.
     */
    static boolean initialized;
    static boolean exited;
    // Whether a one-time SendDataEvent is recorded after the first good reply.
    static boolean reportSendEvent;
    static boolean sendEventReported;
    // Set when a session ends, so the next payload leaves out that session's start event.
    static boolean skipCurrentEvent;

    private SdkState() {
    }
}
