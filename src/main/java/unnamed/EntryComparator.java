package unnamed;

import java.util.Comparator;

/** Orders ProtoMessage entries by the text of one field; an entry without it comes first. */
public final class EntryComparator implements Comparator<Object> {
    public final int field;

    public EntryComparator(int field) {
        this.field = field;
    }

    @Override
    public final int compare(Object first, Object second) {
        String a = ((ProtoMessage) first).getString(field);
        String b = ((ProtoMessage) second).getString(field);
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareTo(b);
    }
}
