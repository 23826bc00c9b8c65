/*
 * Forwards each call unchanged to a JsonWriter, so callers must keep its order: beginObject, then
 * a name and a value per member, then endObject; JsonWriter throws IllegalStateException
 * otherwise.
 */
package unnamed;

import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Writer;

/** Writes JSON through Gson's JsonWriter. */
public final class JsonSink {
    private final JsonWriter writer;

    public JsonSink(Writer out) {
        this.writer = new JsonWriter(out);
    }

    public void nullValue() throws IOException {
        writer.nullValue();
    }

    public void value(long value) throws IOException {
        writer.value(value);
    }

    public void name(String name) throws IOException {
        writer.name(name);
    }

    public void beginObject() throws IOException {
        writer.beginObject();
    }

    public void endObject() throws IOException {
        writer.endObject();
    }
}
