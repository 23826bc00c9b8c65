package unnamed;

/** Text helpers. */
public abstract class Strings {
    /** text padded at the start with '0' up to length characters. */
    public static String padStart(int length, String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = text.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(text).toString();
    }

    /** Whether text contains part. */
    public static boolean contains(String text, String part) {
        return text.contains(part);
    }
}
