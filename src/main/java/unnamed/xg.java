package unnamed;

/** The emoji helper; c is the metadata repository, null until the metadata has loaded. */
public final class xg {
    public volatile u0 c;
}
