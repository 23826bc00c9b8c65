package unnamed;

/** A context of two or more elements: the elements of left, then element. */
public final class CombinedContext implements cd {
    public final cd left;
    public final ad element;

    public CombinedContext(cd left, ad element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public final Object e(Object initial, rp operation) {
        return operation.e(left.e(initial, operation), element);
    }

    @Override
    public final ad h(bd key) {
        ad found = element.h(key);
        return found != null ? found : left.h(key);
    }

    @Override
    public final cd l(bd key) {
        if (element.h(key) != null) {
            return left;
        }
        cd rest = left.l(key);
        if (rest == left) {
            return this;
        }
        return rest == vh.g ? element : new CombinedContext(rest, element);
    }

    @Override
    public final cd g(cd context) {
        return SharedFunctions.plusContext(this, context);
    }
}
