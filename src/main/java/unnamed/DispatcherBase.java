package unnamed;

import java.io.Closeable;

/** A dispatcher on an executor, which can be closed. */
public abstract class DispatcherBase extends BaseDispatcher implements Closeable {
    @Override
    public abstract void close();
}
