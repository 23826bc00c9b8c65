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
    private interface Step<T> {
        T run() throws IOException;
    }

    private final JsonReader reader;

    public JsonSource(Reader in) {
        this.reader = new JsonReader(in);
    }

    private static <T> T call(Step<T> step) {
        try {
            return step.run();
        } catch (IOException e) {
            throw new JsonSyntaxError(e);
        }
    }

    public int peek() {
        return call(() -> reader.peek().ordinal() + 1);
    }

    public void nextNull() {
        call(() -> {
            reader.nextNull();
            return null;
        });
    }

    public int nextInt() {
        return call(reader::nextInt);
    }

    public String nextName() {
        return call(reader::nextName);
    }

    public void beginObject() {
        call(() -> {
            reader.beginObject();
            return null;
        });
    }

    public void endObject() {
        call(() -> {
            reader.endObject();
            return null;
        });
    }

    public String getPath() {
        return reader.getPath();
    }
}
