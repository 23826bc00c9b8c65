/*
 * Holds one Delegate in a public final field set once at construction.
 */
package unnamed;

public final class DelegateHolder implements DelegateSource {

    public final Delegate delegate;

    public DelegateHolder(Delegate delegate) {
        this.delegate = delegate;
    }

}
