package unnamed;

import java.util.Objects;

/** Checks shared by several parts. */
public abstract class ss {
    public static boolean a(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /** Throws IllegalArgumentException unless radix is one that Character accepts. */
    public static void g(int radix) {
        if (radix < Character.MIN_RADIX || radix > Character.MAX_RADIX) {
            throw new IllegalArgumentException("radix " + radix + " was not in valid range 2..36");
        }
    }
}
