/*
 * Holds the checks that adapters run before asking a network for an ad, plus helpers for exposure
 * data and closing. A request limit is a count per fixed window, and a show limit is a count per
 * local calendar day. Both are kept in one SharedPreferences file under keys built from the
 * position id. checkShowLimit passes the day to recordShow through extras, so it has to run first.
 */
package manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import core.BaseAdapter;

import model.AdConfig;
import model.AdContext;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/** The rules the adapters share; limits are kept in SharedPreferences by position id. */
public final class AdManager {
    private static final String PREFS = "ad_limits";
    private static final String SHOW_DAY = "showDay";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static AdConfig resolveConfig(AdContext context, AdConfig config, BaseAdapter adapter) {
        return config != null ? config : context.getConfig();
    }

    /** Allows at most maxRequests requests of the position in each window of windowMillis. */
    public static void setRequestLimit(Context context, String positionId, int maxRequests, long windowMillis) {
        // apply writes in the background, but the next read in this process already sees the new
        // values.
        prefs(context).edit().putInt("reqMax_" + positionId, maxRequests).putLong("reqWindow_" + positionId, windowMillis).apply();
    }

    /** -1 when the request may go (it is counted), else the seconds left in the window. */
    public static int checkRequestLimit(Context context, AdConfig config, Date time) {
        SharedPreferences prefs = prefs(context);
        String id = config.getPositionId();
        // With no limit stored, max and window are 0, so every request passes, starts a new window
        // and is counted as 1.
        int max = prefs.getInt("reqMax_" + id, 0);
        long window = prefs.getLong("reqWindow_" + id, 0);
        long start = prefs.getLong("reqStart_" + id, 0);
        int count = prefs.getInt("reqCount_" + id, 0);
        long now = time.getTime();
        // Windows are fixed, not sliding. With 2 requests per 10000 ms starting at 100000, a call
        // at 101000 passes, one at 102500 is refused, and one at 110000 starts a new window.
        if (now - start >= window) {
            start = now;
            count = 0;
        }
        if (max > 0 && count >= max) {
            // Rounds up: in a window that began at 100000, at 102500 the wait is (7500 + 999) /
            // 1000 = 8 seconds.
            return (int) ((start + window - now + 999) / 1000);
        }
        // Only a request that passes is counted; a refusal leaves the stored count as it was.
        prefs.edit().putLong("reqStart_" + id, start).putInt("reqCount_" + id, count + 1).apply();
        return -1;
    }

    /** -1 and the day in extras while shows are left today; else the seconds to midnight. */
    public static int checkShowLimit(Context context, AdConfig config, Date time, Map<String, Object> extras) {
        // The day is the device's local date, so the count starts again at local midnight.
        LocalDate day = time.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
        int limit = config.getShowLimit();
        // A limit of 0 or less never refuses. Shows are counted per position and per day.
        if (limit > 0 && prefs(context).getInt("shows_" + config.getPositionId() + "_" + day, 0) >= limit) {
            long midnight = day.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
            // At 23:59:58, midnight is 2000 ms away, and (2000 + 999) / 1000 gives 2 seconds.
            return (int) ((midnight - time.getTime() + 999) / 1000);
        }
        // Only a check that passes writes the day into extras.
        extras.put(SHOW_DAY, day);
        return -1;
    }

    /** Counts one show of the position on the day checkShowLimit put into extras. */
    public static void recordShow(Map<String, Object> extras, Context context, AdConfig config) {
        // Needs extras from a checkShowLimit that returned -1; the LocalDate's ISO text completes
        // the key.
        String key = "shows_" + config.getPositionId() + "_" + extras.get(SHOW_DAY);
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    /** Only the app's own load (type 0) gets click and exposure callbacks. */
    public static boolean shouldNotify(int loadType) {
        return loadType == 0;
    }

    public static Map<String, Object> computeExposure(int price, AdContext context) {
        // Insertion order makes toString list requestId, then posKey, then price; a price of -1
        // becomes null.
        Map<String, Object> exposure = new LinkedHashMap<>();
        exposure.put("requestId", context.getRequestId());
        exposure.put("posKey", context.getPosKey());
        exposure.put("price", price == -1 ? null : price);
        return exposure;
    }

    public static void onSplashClosed(ViewGroup container, Activity activity) {
        // A null container is allowed; clearing the container removes the splash view.
        if (container != null) {
            container.removeAllViews();
        }
    }
}
