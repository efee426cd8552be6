/*
 * Puts fragment under key in the given map, replacing any earlier value for that key.
 */
package app.client.core.ui.helper;

import java.util.Map;

public final class TabMapHelper {

    public static <K, V> void addTab(Map<K, V> map, K key, V fragment) {
        map.put(key, fragment);
    }
}
