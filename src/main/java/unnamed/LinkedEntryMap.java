package unnamed;

/** A map kept as a linked list of entries, in the order they were added. */
public class LinkedEntryMap {
    public LinkedEntry start;
    public LinkedEntry end;

    /** The entry under key, or null. */
    public LinkedEntry get(Object key) {
        LinkedEntry entry = start;
        while (entry != null && !entry.key.equals(key)) {
            entry = entry.next;
        }
        return entry;
    }

    /** Unlinks the entry under key and returns its value; null where there is none. */
    public Object remove(Object key) {
        LinkedEntry entry = get(key);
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
    public LinkedEntry put(Object key, Object value) {
        LinkedEntry entry = new LinkedEntry(key, value);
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
