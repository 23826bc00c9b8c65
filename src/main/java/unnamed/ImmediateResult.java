package unnamed;

/** A result that was known synchronously, at launch. */
public final class ImmediateResult {
    public final Object value;

    public ImmediateResult(Object value) {
        this.value = value;
    }
}
