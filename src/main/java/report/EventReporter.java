/*
 * Turns each event into one debug log line under the shared tag.
 */
package report;

import android.util.Log;

import core.AdLogTags;

import model.AdEventBuilder;

/**
 * Writes each event as one log line; no report server is configured.
 */
public final class EventReporter {

    public static void report(AdEventBuilder event) {
        // The map's toString gives lines such as "report {activity=..., requestId=...}".
        Log.d(AdLogTags.TAG, "report " + event);
    }
}
