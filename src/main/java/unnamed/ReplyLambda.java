package unnamed;

/** A callback that does nothing with the result. */
public final class ReplyLambda implements np {
    public final int kind;

    public ReplyLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object f(Object value) {
        return jh0.a;
    }
}
