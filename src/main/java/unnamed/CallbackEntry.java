package unnamed;

/** The callback registered under a result key. */
public final class CallbackEntry {
    public final ResultCallback callback;

    public CallbackEntry(ResultCallback callback) {
        this.callback = callback;
    }
}
