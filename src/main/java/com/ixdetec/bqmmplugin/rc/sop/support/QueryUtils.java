package com.ixdetec.bqmmplugin.rc.sop.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class QueryUtils {


    /**
     * string is empty
     *
     * @param value string
     * @return true if is empty, else false.
     */
    public static boolean isEmpty(String value) {
        // Null and "" both count as empty.
        return value == null || value.length() < 1;
    }

    /**
     * @param map A request params map.
     * @return The params reduced to an query string
     * @see #toQueryString(Map, boolean)
     */
    public static String toQueryString(Map<String, String> map) {
        return toQueryString(map, false);
    }

    /**
     * <p>Reduces a map of query params into a string of the form:</p>
     * key1=val1&key2=val2&key3=val3
     * @param map A request params map.
     * @param keysSorted True if the params should be sorted in lexicographical key order.
     * @return The params reduced to an query string
     */
    public static String toQueryString(Map<String, String> map, boolean keysSorted) {
        // A null map gives "", and so does an empty map.
        if (map == null) return "";
        StringBuilder sb = new StringBuilder();
        if (keysSorted) {
            ArrayList<String> list = new ArrayList<String>();
            list.addAll(map.keySet());
            // Uses the natural String order, so it is case-sensitive: "Z" sorts before "a".
            Collections.sort(list);
            for (String key : list) {
                sb.append(key);
                sb.append("=");
                // Keys and values are appended as they are, without URL encoding. A null value
                // appears as the text "null".
                sb.append(map.get(key));
                sb.append("&");
            }
        } else {
            // The order follows the map's own iteration order, so a HashMap can produce any order.
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                sb.append(key);
                sb.append("=");
                sb.append(map.get(key));
                sb.append("&");
            }
        }
        // Drop the trailing "&".
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }
        return sb.toString();
    }

    /**
     * The params as a URL query (after the "?"): key=value pairs, URL-encoded in UTF-8, joined
     * by "&amp;"; null values are left out.
     */
    public static String buildQueryString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map == null) return "";
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry.getValue() == null) continue;
                if (sb.length() > 0) sb.append("&");
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
