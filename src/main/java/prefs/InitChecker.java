/*
 * Reads the ad_init preferences: which position ids are initialised, and the test config JSON that
 * decides the "9" request report.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.Set;

/** Reads what the SDK's init stored: the initialised positions and the test config. */
public final class InitChecker {
    public static final String PREFS = "ad_init";
    public static final String KEY_POSITIONS = "positions";
    public static final String KEY_TEST_CONFIG = "test_config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static Set<String> getInitializedPositions(Context context) {
        // With nothing stored, the set is empty and every position fails the init check.
        return prefs(context).getStringSet(KEY_POSITIONS, Collections.emptySet());
    }

    /** The test config as a JSON object, "{}" when none is stored. */
    public static String getTestConfig(Context context) {
        return prefs(context).getString(KEY_TEST_CONFIG, "{}");
    }
}
