package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class MapFactory {
    /** A map of the pairs, in the order given; a later pair replaces an earlier one's value. */
    public static Map mapOf(KeyValue[] pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (KeyValue pair : pairs) {
            map.put(pair.key, pair.value);
        }
        return map;
    }
}
