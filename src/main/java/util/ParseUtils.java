/*
 * Lenient int conversion for values read from parsed JSON.
 */
package util;

public final class ParseUtils {

    /** A number, or text that reads as one, as an int; anything else gives the fallback. */
    public static int toInt(Object value, int fallback) {
        // Gson's Double 1.0 gives 1; fractions are cut off, so 12.9 gives 12.
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                // Text is parsed as a double first, so "3.5" gives 3; null and other types give
                // the fallback.
                return (int) Double.parseDouble((String) value);
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
