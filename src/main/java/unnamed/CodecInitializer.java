package unnamed;

import java.util.function.Supplier;

/** Makes the codec of a callback channel. */
public final class CodecInitializer implements Supplier<Object> {
    public final int kind;

    public CodecInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        return new Codec();
    }
}
