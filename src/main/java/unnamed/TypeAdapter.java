/*
 * Base for adapters between JsonSource or JsonSink and Java objects.
 */
package unnamed;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

public abstract class TypeAdapter {

    public abstract void write(JsonSink writer, Object obj) throws IOException;

    public abstract Object read(JsonSource reader) throws MalformedURLException, UnknownHostException, ReadException;

    /**
     * An adapter that is already a NullSafeAdapter returns itself, so wrapping never nests; any
     * other adapter gets a new wrapper on each call.
     */
    public final NullSafeAdapter nullSafe() {
        if (!(this instanceof NullSafeAdapter)) {
            return new NullSafeAdapter(this);
        }
        return (NullSafeAdapter) this;
    }
}
