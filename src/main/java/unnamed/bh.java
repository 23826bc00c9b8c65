package unnamed;

/** The emoji instance; k holds the registered one. */
public final class bh {
    public static volatile bh k;

    /** The emoji helper; its metadata repository is set once the metadata has loaded. */
    public final xg e;

    public bh(xg e) {
        this.e = e;
    }

    /** The registered instance; throws IllegalStateException when none is registered. */
    public static bh a() {
        bh instance = k;
        if (instance == null) {
            throw new IllegalStateException("No emoji instance is registered");
        }
        return instance;
    }

    /** The load state: 1 once the metadata has loaded, else 0. */
    public final int b() {
        return e.c != null ? 1 : 0;
    }
}
