package unnamed;

public abstract class Texts {
    /** The first n characters of text, or all of it when shorter. */
    public static String limit(int n, String text) {
        return text.length() <= n ? text : text.substring(0, n);
    }
}
