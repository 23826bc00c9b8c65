/*
 * Reads and writes JSON numbers as Java bytes, turning a JSON null into null in both directions
 * and rejecting integers outside the byte-castable range.
 */
package unnamed;

import java.io.IOException;

public class ByteTypeAdapter extends TypeAdapter {
    @Override
    public final Object read(JsonSource reader) {
        int n;
        // Token 9 is a JSON null
        if (reader.peek() == 9) {
            reader.nextNull();
            return null;
        }
        try {
            n = reader.nextInt();
        } catch (NumberFormatException ex) {
            throw new JsonSyntaxError(ex);
        }
        // Accepts -128 through 255, so 200 is kept and cast to the byte -56, while 256 goes to
        // Failures.failConversion.
        if (n <= 255 && n >= Byte.MIN_VALUE) {
            return (byte) n;
        }
        Failures.failConversion("Lossy conversion from ", n, " to byte; at path ",
                reader.getPath());
        return null;
    }

    @Override
    public final void write(JsonSink writer, Object obj) throws IOException {
        if (obj == null) {
            writer.nullValue();
        } else {
            writer.value(((Number) obj).byteValue());
        }
    }
}
