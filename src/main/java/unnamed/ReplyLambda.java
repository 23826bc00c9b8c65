package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A callback that does nothing with the result. */
public final class ReplyLambda implements Function1 {
    public final int kind;

    public ReplyLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object value) {
        return Unit.INSTANCE;
    }
}
