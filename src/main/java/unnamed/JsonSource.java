package unnamed;

import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads JSON tokens through Gson's JsonReader. peek() gives the token as Gson's JsonToken ordinal
 * plus one, so 4 is the end of an object and 9 is a null. A read error comes out as a
 * JsonSyntaxError.
 */
public final class JsonSource {
    private final JsonReader reader;

    public JsonSource(Reader in) {
        this.reader = new JsonReader(in);
    }

    public int peek() {
        try {
            return reader.peek().ordinal() + 1;
        } catch (IOException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public void nextNull() {
        try {
            reader.nextNull();
        } catch (IOException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public int nextInt() {
        try {
            return reader.nextInt();
        } catch (IOException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public String nextName() {
        try {
            return reader.nextName();
        } catch (IOException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public void beginObject() {
        try {
            reader.beginObject();
        } catch (IOException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public void endObject() {
        try {
            reader.endObject();
        } catch (IOException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public String getPath() {
        return reader.getPath();
    }
}
