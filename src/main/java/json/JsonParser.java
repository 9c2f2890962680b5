/*
 * Parses JSON into a given type with one shared Gson.
 */
package json;

import com.google.gson.Gson;

/**
 * JSON through Gson. Numbers in a Map come back as Double.
 */
public final class JsonParser {
    /**
     * Gson instances are thread-safe, so one serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
