package unnamed;

/** An entry of the linked map x70. */
public final class u70 {
    public final Object key;
    public final Object value;
    public u70 next;
    public u70 previous;

    public u70(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
