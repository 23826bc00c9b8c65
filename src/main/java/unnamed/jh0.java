package unnamed;

/** The one 'no value' object that a callback returns. */
public final class jh0 {
    public static final jh0 a = new jh0();

    private jh0() {
    }
}
