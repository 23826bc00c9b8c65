package unnamed;

/** The two-argument operation that a context fold applies. */
public interface rp {
    Object e(Object first, Object second);
}
