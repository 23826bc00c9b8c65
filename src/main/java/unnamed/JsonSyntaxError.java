package unnamed;

/** Unchecked failure to read a JSON value. */
public class JsonSyntaxError extends RuntimeException {
    public JsonSyntaxError(String message) {
        super(message);
    }

    public JsonSyntaxError(Throwable cause) {
        super(cause);
    }
}
