package unnamed;

/** The object a DelegateHolder holds. */
public interface Delegate {
}
