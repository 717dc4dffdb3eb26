/*
 * Collects query parameters in insertion order; a repeated key replaces its value but keeps its
 * first position.
 */
package ke.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request's parameters, sent as its query.
 */
public class MyHttpParams {

    final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }
}
