/*
 * Gives callers one shared, unmodifiable empty list.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public abstract class EmptyItems {
    /** The empty list. */
    public static final List instance = Collections.emptyList();
}
