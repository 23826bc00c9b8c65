package unnamed;

/** Something that exposes a delegate. */
public interface DelegateSource {
}
