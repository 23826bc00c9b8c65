package unnamed;

/** The result handed to a callback: g holds the value, or a Failure. */
public final class i70 {
    public final Object g;

    public i70(Object g) {
        this.g = g;
    }
}
