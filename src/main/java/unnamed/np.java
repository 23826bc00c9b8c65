package unnamed;

/** A one-argument callback. */
public interface np {
    Object f(Object value);
}
