/*
 * encodeMessage writes a value through write, which recurses into list items, into a growing byte
 * array and wraps the bytes; decodeMessage reads them back through read with the same type bytes.
 * DataOutputStream writes numbers big-endian, which matches the default order of a wrapped
 * ByteBuffer, so the two agree while that order is left unchanged.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Encodes the values that the channels carry (null, booleans, longs, strings and lists of them):
 * a type byte, then for a long its 8 bytes, for a string its byte count and UTF-8 bytes, for a
 * list its item count and items.
 */
public final class Codec {
    private static final byte NULL = 0;
    private static final byte TRUE = 1;
    private static final byte FALSE = 2;
    private static final byte LONG = 3;
    private static final byte STRING = 4;
    private static final byte LIST = 5;

    public ByteBuffer encodeMessage(Object message) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes), message);
        } catch (IOException e) {
            // A ByteArrayOutputStream does not fail on write, so this is not expected in practice.
            throw new IllegalStateException(e);
        }
        return ByteBuffer.wrap(bytes.toByteArray());
    }

    /** Throws IllegalArgumentException on an unknown type byte. */
    public Object decodeMessage(ByteBuffer message) {
        // Rewinding makes decoding start at the first byte, even if the buffer was read before.
        message.rewind();
        return read(message);
    }

    private void write(DataOutputStream out, Object value) throws IOException {
        if (value == null) {
            out.writeByte(NULL);
        } else if (value instanceof Boolean) {
            out.writeByte((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Long) {
            out.writeByte(LONG);
            // A long takes nine bytes in all: the type byte, then 8 value bytes.
            out.writeLong((Long) value);
        } else if (value instanceof String) {
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            out.writeByte(STRING);
            // The count is of UTF-8 bytes, not chars: "é" is written as the type byte, the count
            // 2, then its 2 bytes.
            out.writeInt(bytes.length);
            out.write(bytes);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            out.writeByte(LIST);
            // For example, [true, null] becomes 7 bytes: the type byte, the count 2 as 4 bytes,
            // then 1 and 0.
            out.writeInt(list.size());
            for (Object item : list) {
                write(out, item);
            }
        } else {
            // Anything else, an Integer included, is rejected; null was handled first, so getClass
            // cannot fail here.
            throw new IllegalArgumentException("Unsupported value: " + value.getClass().getName());
        }
    }

    private Object read(ByteBuffer buffer) {
        byte type = buffer.get();
        switch (type) {
            case NULL:
                return null;
            case TRUE:
                return Boolean.TRUE;
            case FALSE:
                return Boolean.FALSE;
            case LONG:
                return buffer.getLong();
            case STRING: {
                byte[] bytes = new byte[buffer.getInt()];
                buffer.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case LIST: {
                int count = buffer.getInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    list.add(read(buffer));
                }
                return list;
            }
            default:
                // A buffer cut short fails earlier, inside the ByteBuffer reads.
                throw new IllegalArgumentException("Message corrupted: type " + type);
        }
    }
}
