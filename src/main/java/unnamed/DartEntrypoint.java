package unnamed;

/** Entrypoint described by a bundle path and a function name. */
public final class DartEntrypoint {
  /** Bundle path. */
  public final String a;
  /**
   * Not used by equals, hashCode or toString, so two entrypoints that differ only here compare
   * equal.
   */
  public final String b;
  /** Function name. */
  public final String c;

  /**
   * Leaves b null.
   */
  public DartEntrypoint(String bundlePath, String functionName) {
    this.a = bundlePath;
    this.b = null;
    this.c = functionName;
  }

  public DartEntrypoint(String bundlePath, String b, String functionName) {
    this.a = bundlePath;
    this.b = b;
    this.c = functionName;
  }

  @Override
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || DartEntrypoint.class != o.getClass()) return false;

    DartEntrypoint that = (DartEntrypoint) o;

    // a and c must be non-null, or equals and hashCode throw NullPointerException.
    if (!a.equals(that.a)) return false;
    return c.equals(that.c);
  }

  @Override
  public final int hashCode() {
    int result = a.hashCode();
    result = 31 * result + c.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "DartEntrypoint( bundle path: "
        + a
        + ", function: "
        + c
        + " )";
  }
}
