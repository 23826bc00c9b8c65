package unnamed;

public abstract class Concat {
    /** The prefix followed by the number. */
    public static String withInt(int number, String prefix) {
        return prefix + number;
    }
}
