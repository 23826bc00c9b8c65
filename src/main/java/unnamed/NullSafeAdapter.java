/*
 * Wraps another TypeAdapter so that it never sees null: write emits a JSON null itself, and read
 * consumes a null token and returns null before delegating.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

/** Reads and writes null itself and hands every other value to the wrapped adapter. */
public final class NullSafeAdapter extends TypeAdapter {
    public final TypeAdapter adapter;

    public NullSafeAdapter(TypeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void write(JsonSink writer, Object obj) throws IOException {
        if (obj == null) {
            writer.nullValue();
        } else {
            adapter.write(writer, obj);
        }
    }

    @Override
    public final Object read(JsonSource reader) throws MalformedURLException, UnknownHostException, ReadException {
        // 9: null token
        if (reader.peek() == 9) {
            // The null token must be consumed so that the reader moves past it; otherwise the next
            // read would stop on it.
            reader.nextNull();
            return null;
        }
        return adapter.read(reader);
    }
}
