package unnamed;

/** The empty context. */
public final class vh implements cd {
    public static final vh g = new vh();

    @Override
    public final Object e(Object initial, rp operation) {
        return initial;
    }

    @Override
    public final ad h(bd key) {
        return null;
    }

    @Override
    public final cd l(bd key) {
        return this;
    }

    @Override
    public final cd g(cd context) {
        return context;
    }
}
