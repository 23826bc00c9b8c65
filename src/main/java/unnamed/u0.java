package unnamed;

/** The emoji metadata repository; h is its metadata list. */
public final class u0 {
    public final oz h;

    public u0(oz h) {
        this.h = h;
    }
}
