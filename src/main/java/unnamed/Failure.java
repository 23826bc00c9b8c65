package unnamed;

/** A caught throwable, held where a result would stand. */
public final class Failure {
    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
