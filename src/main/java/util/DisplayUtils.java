/*
 * Converts pixels to dp: 1080 px at density 2.75 gives about 392.7.
 */
package util;

import android.content.Context;

public final class DisplayUtils {

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
