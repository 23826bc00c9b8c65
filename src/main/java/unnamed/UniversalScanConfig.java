/*
 * Wraps one Android scan config with value semantics. equals requires the exact class and compares
 * the field through ValueComparison. hashCode adds ValueComparison.valueHash of the field to 31
 * times the class hash.
 */
package unnamed;

/**
 * Scan configuration with platform-specific settings.
 */
public final class UniversalScanConfig {
  /**
   * Android-specific scan config.
   */
  public final AndroidScanConfig android;

  public UniversalScanConfig(AndroidScanConfig android) {
    this.android = android;
  }

  @Override // java.lang.Object
  public final boolean equals(Object obj) {
    // A null argument or one of another class is rejected before the identity check.
    if (obj == null || !obj.getClass().equals(UniversalScanConfig.class)) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    return ValueComparison.valuesEqual(this.android, ((UniversalScanConfig) obj).android);
  }

  @Override // java.lang.Object
  public final int hashCode() {
    return ValueComparison.valueHash(this.android) + (UniversalScanConfig.class.hashCode() * 31);
  }

  @Override
  public final String toString() {
    return "UniversalScanConfig(android=" + this.android + ")";
  }
}
