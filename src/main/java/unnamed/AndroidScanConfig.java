package unnamed;

/** Android-specific scan settings. */
public final class AndroidScanConfig {
}
