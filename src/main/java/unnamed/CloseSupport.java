package unnamed;

import java.io.Closeable;

public abstract class CloseSupport {
    /** Closes closeable; a failure while closing is added to cause as suppressed. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
