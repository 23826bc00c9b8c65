package unnamed;

import java.util.Arrays;
import java.util.Objects;

public abstract class ValueComparison {
    /** Equality that compares arrays by content. */
    public static boolean valuesEqual(Object first, Object second) {
        return Objects.deepEquals(first, second);
    }

    /** A hash that matches valuesEqual. */
    public static int valueHash(Object value) {
        return Arrays.deepHashCode(new Object[] {value});
    }
}
