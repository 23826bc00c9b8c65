package unnamed;

/** Marks a dispatcher that can run delayed tasks. */
public interface DelaySupport {
}
