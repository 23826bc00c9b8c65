package unnamed;

import java.util.Collection;

public abstract class SizeHints {
    /** The size of a collection; 10 for any other iterable. */
    public static int sizeOrDefault(Iterable items) {
        return items instanceof Collection ? ((Collection) items).size() : 10;
    }
}
