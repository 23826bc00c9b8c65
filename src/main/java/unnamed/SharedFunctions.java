/*
 * Decodes protobuf wire-format bytes into a ProtoMessage whose fields map each field number to its
 * values in arrival order. decodeMessage walks the bytes with one shared cursor, a one-element int
 * array that readVarint and readFixed both advance, so each read starts where the last one ended.
 * Empty data gives an empty message.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** The protobuf reader, shared by several parts. */
public abstract class SharedFunctions {
    /**
     * Reads the protobuf wire format: varint, 64-bit, length-delimited and 32-bit fields. Any
     * other wire type, a field number 0, or data that ends inside a field throws
     * IllegalArgumentException.
     */
    public static ProtoMessage decodeMessage(byte[] data) {
        ProtoMessage message = new ProtoMessage();
        int[] position = {0};
        while (position[0] < data.length) {
            long tag = readVarint(data, position);
            // The low three bits of the tag are the wire type and the rest is the field number: a
            // tag byte 0x12 gives field 2 with wire type 2.
            int field = (int) (tag >>> 3);
            // A tag too large for an int can turn zero or negative after the cast, and is rejected
            // here as well.
            if (field <= 0) {
                throw new IllegalArgumentException("Invalid field number " + field);
            }
            Object value;
            switch ((int) (tag & 7)) {
                case 0:
                    value = readVarint(data, position);
                    break;
                case 1:
                    value = readFixed(data, position, 8);
                    break;
                case 2: {
                    long length = readVarint(data, position);
                    // A length varint beyond Long.MAX_VALUE reads as negative, so both bounds are
                    // checked before the copy.
                    if (length < 0 || length > data.length - position[0]) {
                        throw new IllegalArgumentException("Truncated field " + field);
                    }
                    // Length-delimited values are stored as copied byte arrays; varint and fixed
                    // values are stored as Long.
                    value = Arrays.copyOfRange(data, position[0], position[0] + (int) length);
                    position[0] += (int) length;
                    break;
                }
                case 5:
                    value = readFixed(data, position, 4);
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported wire type " + (tag & 7));
            }
            // A repeated field number appends to its existing list, so no earlier value is
            // overwritten.
            message.fields.computeIfAbsent(field, k -> new ArrayList<>()).add(value);
        }
        return message;
    }

    private static long readVarint(byte[] data, int[] position) {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            if (position[0] >= data.length) {
                throw new IllegalArgumentException("Truncated varint");
            }
            byte b = data[position[0]++];
            // Seven bits per byte, lowest group first: bytes 0xAC 0x02 give 44 + 2 × 128 = 300.
            result |= (long) (b & 0x7f) << shift;
            // A non-negative signed byte has its high bit clear, which marks the last byte of the
            // varint.
            if (b >= 0) {
                return result;
            }
        }
        // Reached only after ten bytes that all carry the continuation bit.
        throw new IllegalArgumentException("Malformed varint");
    }

    /** Reads a little-endian value of the given byte count. */
    private static long readFixed(byte[] data, int[] position, int size) {
        if (data.length - position[0] < size) {
            throw new IllegalArgumentException("Truncated fixed field");
        }
        long result = 0;
        for (int i = 0; i < size; i++) {
            // Bytes are zero-extended, so four 0xFF bytes give 4294967295, not -1.
            result |= (long) (data[position[0]++] & 0xff) << (8 * i);
        }
        return result;
    }
}
