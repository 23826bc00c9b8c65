package unnamed;

/** The host activity's result registry. */
public final class HostResultRegistry extends ResultRegistry {
}
