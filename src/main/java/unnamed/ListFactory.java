package unnamed;

import java.util.Arrays;
import java.util.List;

public abstract class ListFactory {
    /** A list of the given values, in order. */
    public static List listOf(Object... values) {
        return Arrays.asList(values);
    }
}
