/*
 * Event kinds for analytics, each with a label returned by toString and a numeric code; the
 * session-start record stores the code in its first slot.
 */
package com.json.config;

enum EventType {
    SESSION_START("SESSION_START", 0),
    ACT_RESUME("ACT_RESUME", 1),
    ACT_PAUSE("ACT_PAUSE", 2),
    SESSION_END("SESSION_END", 3),
    ACT_CREATE("ACT_CREATE", 4),
    SENT_DATA("SENT_DATA", 5),
    USER_ACC_LONG("USER_ACC_LONG", 101),
    USER_BEGIN_LONG("USER_BEGIN_LONG", 111),
    USER_END_LONG("USER_END_LONG", 121),
    PAGE_BEGIN("PAGE_BEGIN", 201),
    PAGE_END("PAGE_END", 202),
    ERROR_EVENT("ERROR_EVENT", 10000),
    FC_EVENT("FC_EVENT", 10001),
    GPS_EVENT("GPS_EVENT", 50);

    private final String label;
    private final int code;

    EventType(String label, int code) {
        this.label = label;
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final String toString() {
        return label;
    }

    /**
     * Returns a fresh array on every call, so a caller can change it without affecting other
     * callers.
     */
    public static EventType[] copyValues() {
        EventType[] values = values();
        EventType[] ret = new EventType[values.length];
        System.arraycopy(values, 0, ret, 0, values.length);
        return ret;
    }
}
