package unnamed;

/** One element of a context. */
public interface ad extends cd {
    bd getKey();
}
