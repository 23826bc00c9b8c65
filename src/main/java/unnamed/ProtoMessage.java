/*
 * Offers typed access to decoded fields. The single-value getters return the last value under a
 * field, so a repeated field resolves to its final occurrence, while the list getters gather every
 * matching value in order. A value of the wrong kind gives null or is skipped. Nested messages are
 * decoded again on each getMessages call.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A protobuf message read field by field: each field number maps to its values in order, a Long
 * for a number and a byte[] for a length-delimited value.
 */
public final class ProtoMessage {
    public final Map<Integer, List<Object>> fields = new HashMap<>();

    private Object last(int field) {
        List<Object> values = fields.get(field);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    public Long getLong(int field) {
        Object value = last(field);
        // A length-delimited value under a number field gives null, not a cast error.
        return value instanceof Long ? (Long) value : null;
    }

    public String getString(int field) {
        Object value = last(field);
        return value instanceof byte[] ? new String((byte[]) value, StandardCharsets.UTF_8) : null;
    }

    public List<String> getStrings(int field) {
        List<String> strings = new ArrayList<>();
        // getOrDefault turns a missing field into an empty list, so the result is empty rather
        // than null.
        for (Object value : fields.getOrDefault(field, new ArrayList<>())) {
            if (value instanceof byte[]) {
                strings.add(new String((byte[]) value, StandardCharsets.UTF_8));
            }
        }
        return strings;
    }

    public ArrayList getMessages(int field) {
        ArrayList<ProtoMessage> messages = new ArrayList<>();
        for (Object value : fields.getOrDefault(field, new ArrayList<>())) {
            if (value instanceof byte[]) {
                messages.add(SharedFunctions.decodeMessage((byte[]) value));
            }
        }
        return messages;
    }
}
