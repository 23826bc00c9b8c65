package unnamed;

import java.util.function.Supplier;

/** Builds its value from the supplier on the first get, once. */
public final class LazyValue {
    private Supplier<?> supplier;
    private Object value;

    public LazyValue(Supplier<?> supplier) {
        this.supplier = supplier;
    }

    public final synchronized Object get() {
        if (supplier != null) {
            value = supplier.get();
            supplier = null;
        }
        return value;
    }
}
