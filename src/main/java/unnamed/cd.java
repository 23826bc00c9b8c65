package unnamed;

/** A context made up of elements, each under its own key. */
public interface cd {
    /** Folds the elements into initial, left to right. */
    Object e(Object initial, rp operation);

    /** The element under key, or null. */
    ad h(bd key);

    /** This context without the element under key. */
    cd l(bd key);

    /** This context plus the elements of context. */
    cd g(cd context);
}
