package com.json.config;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

/**
 * Records the module's events, one JSON array per event: [code, name, time] or
 * [code, name, time, value], appended to the current session's file by EventQueue.recordEvent.
 */
final class StatsAgent {
    // How long onExit waits for its send: a little above the quick mode's 1 s + 2 s timeouts.
    private static final long EXIT_WAIT_MILLIS = 4000L;

    private StatsAgent() {
    }

    /**
     * pageName names the page; null takes the activity's class name.
     */
    static void onResume(Activity activity, String pageName) {
        // The activity is read only for its class name, and only when pageName is null.
        record(EventType.ACT_RESUME, pageName != null ? pageName : activity.getClass().getName(), null);
    }

    static void onPause(Activity activity, String pageName) {
        record(EventType.ACT_PAUSE, pageName != null ? pageName : activity.getClass().getName(), null);
    }

    /**
     * quantity is always stored as the event's fourth element.
     */
    static void onEvent(Context context, EventType type, String eventId, long quantity) {
        record(type, eventId, quantity);
    }

    /**
     * A null error gives a three-element event.
     */
    static void onError(String error) {
        record(EventType.ERROR_EVENT, "ErrorEvent", error);
    }

    /**
     * Ends the session and sends its events on the uploader thread (quick: short timeouts, events
     * sent now). Returns whether the send succeeded within EXIT_WAIT_MILLIS.
     */
    static boolean onExit(boolean quick) {
        // Recorded before the state reset, so the end event lands in the session file that the
        // send below takes along.
        record(EventType.SESSION_END, "SessionEndEvent", null);
        synchronized (SdkState.class) {
            // The session's file is no longer the current one, so the send takes it along; its
            // start event is in that file, so the payload leaves out the current event once.
            SdkState.sessionStartTime = 0;
            SdkState.skipCurrentEvent = true;
            SdkState.initialized = false;
            SdkState.exited = true;
        }
        // Capacity 1 for the single result. A result that arrives after the timeout stays in this
        // queue unread.
        BlockingQueue<Boolean> result = new ArrayBlockingQueue<Boolean>(1);
        StatsHandler.getInstance().sendMessage(StatsHandler.SEND, quick ? 1 : 0, 0, result);
        try {
            // Null means the send took longer than EXIT_WAIT_MILLIS; it still finishes on the
            // uploader thread.
            Boolean sent = result.poll(EXIT_WAIT_MILLIS, TimeUnit.MILLISECONDS);
            return sent != null && sent;
        } catch (InterruptedException e) {
            // An interrupted wait counts as not sent; the send itself carries on.
            return false;
        }
    }

    /**
     * A null value gives [code, name, time]; any other value is put fourth, e.g. [code, name,
     * time, 5] for a quantity of 5.
     */
    private static void record(EventType type, String name, Object value) {
        JSONArray event = new JSONArray();
        event.put(type.getCode());
        event.put(name);
        event.put(System.currentTimeMillis());
        if (value != null)
            event.put(value);
        EventQueue.recordEvent(event.toString());
    }
}
