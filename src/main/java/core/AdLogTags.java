/*
 * Holds the one log tag, so adapter logs and event reports filter together.
 */
package core;

/**
 * Log tag shared by the adapters and the event reports.
 */
public final class AdLogTags {
    public static final String TAG = "SplashAd";
}
