package unnamed;

/** Throws the failures that the adapters and diagnostics report. */
public abstract class Failures {
    /** Throws a JsonSyntaxError whose message is the pieces joined. */
    public static void failConversion(Object... pieces) {
        StringBuilder message = new StringBuilder();
        for (Object piece : pieces) {
            message.append(piece);
        }
        throw new JsonSyntaxError(message.toString());
    }

    public static void fail(String message) {
        throw new IllegalArgumentException(message);
    }
}
