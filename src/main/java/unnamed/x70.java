package unnamed;

/** A map kept as a linked list of entries, in the order they were added. */
public class x70 {
    public u70 start;
    public u70 end;

    /** The entry under key, or null. */
    public u70 a(Object key) {
        u70 entry = start;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** Unlinks the entry under key and returns its value; null where there is none. */
    public Object b(Object key) {
        u70 entry = a(key);
        if (entry == null) {
            return null;
        }
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            end = entry.previous;
        }
        entry.next = null;
        entry.previous = null;
        return entry.value;
    }

    /** Links a new entry at the end and returns it. */
    public u70 put(Object key, Object value) {
        u70 entry = new u70(key, value);
        if (end == null) {
            start = entry;
        } else {
            end.next = entry;
            entry.previous = end;
        }
        end = entry;
        return entry;
    }
}
