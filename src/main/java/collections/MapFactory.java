/*
 * Builds maps from KeyValue pairs: singleMap gives an unmodifiable one-entry map, mapOf a
 * modifiable LinkedHashMap.
 */
package collections;

import tuples.KeyValue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class MapFactory {
    public static Map singleMap(KeyValue entry) {
        return Collections.singletonMap(entry.key, entry.value);
    }

    /**
     * The entries keep the order they are given in.
     */
    public static Map mapOf(KeyValue... entries) {
        final Map<Object, Object> map = new LinkedHashMap<>();
        // With a repeated key the last value wins, while the key keeps the place of its first
        // entry.
        for (KeyValue entry : entries) {
            map.put(entry.key, entry.value);
        }
        return map;
    }
}
