package unnamed;

public abstract class StringBuilders {
    /** Appends both texts and returns the whole builder's text. */
    public static String appendAndBuild(StringBuilder sb, String first, String second) {
        return sb.append(first).append(second).toString();
    }
}
