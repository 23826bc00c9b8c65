package unnamed;

/** The result handed to a callback: value holds the value, or a Failure. */
public final class CallbackResult {
    public final Object value;

    public CallbackResult(Object value) {
        this.value = value;
    }
}
