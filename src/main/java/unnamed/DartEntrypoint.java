package unnamed;

/** Entrypoint described by a bundle path and a function name. */
public final class DartEntrypoint {
  /** Bundle path. */
  public final String bundlePath;
  /**
   * Not used by equals, hashCode or toString, so two entrypoints that differ only here compare
   * equal.
   */
  public final String b;
  /** Function name. */
  public final String functionName;

  /**
   * Leaves b null.
   */
  public DartEntrypoint(String bundlePath, String functionName) {
    this.bundlePath = bundlePath;
    this.b = null;
    this.functionName = functionName;
  }

  public DartEntrypoint(String bundlePath, String b, String functionName) {
    this.bundlePath = bundlePath;
    this.b = b;
    this.functionName = functionName;
  }

  @Override
  @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || DartEntrypoint.class != o.getClass()) return false;

    DartEntrypoint that = (DartEntrypoint) o;

    // bundlePath and functionName must be non-null, or equals and hashCode throw
    // NullPointerException.
    if (!bundlePath.equals(that.bundlePath)) return false;
    return functionName.equals(that.functionName);
  }

  @Override
  public final int hashCode() {
    int result = bundlePath.hashCode();
    result = 31 * result + functionName.hashCode();
    return result;
  }

  @Override
  public final String toString() {
    return "DartEntrypoint( bundle path: "
        + bundlePath
        + ", function: "
        + functionName
        + " )";
  }
}
