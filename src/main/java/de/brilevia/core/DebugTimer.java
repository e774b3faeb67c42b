/*
 * Measures wall-clock time for a named topic. Each trace reports the milliseconds since the
 * previous trace, or since creation for the first one, and endTopic reports the total since
 * creation. The timestamps move on even while ENABLED is false, so switching logging on mid-topic
 * still gives correct step times.
 */
package de.brilevia.core;

import android.util.Log;

/** Times a named topic and logs its trace lines; only logs while ENABLED (dev builds). */
public class DebugTimer {
    public static boolean ENABLED = false;

    final String topic;
    final long start = System.currentTimeMillis();
    /**
     * Starts equal to start, so the first trace measures from creation.
     */
    long last = start;

    DebugTimer(String topic) {
        this.topic = topic;
    }

    public static DebugTimer startTopic(String topic) {
        return new DebugTimer(topic);
    }

    public void trace(String message) {
        trace(message, null);
    }

    public void trace(String message, String details) {
        trace(message, details, 0);
    }

    /**
     * A size of 0 drops the suffix, so "load" 40ms after the last trace with size 12 logs "topic:
     * load +40ms (12)".
     */
    public void trace(String message, String details, long size) {
        long now = System.currentTimeMillis();
        if (ENABLED)
            Log.d("DebugTimer", topic + ": " + message + " +" + (now - last) + "ms" + (details != null ? " " + details : "") + (size != 0 ? " (" + size + ")" : ""));
        // Updated whether or not logging is on.
        last = now;
    }

    public void endTopic(boolean log) {
        endTopic(log, null);
    }

    public void endTopic(boolean log, String details) {
        if (ENABLED && log)
            Log.d("DebugTimer", topic + " done in " + (System.currentTimeMillis() - start) + "ms" + (details != null ? " " + details : ""));
    }
}
