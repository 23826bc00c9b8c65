/*
 * Holds the four settings of a location request as final values fixed in the constructor.
 */
package unnamed;

/** What a location request asks for; minUpdateIntervalMillis -1 follows intervalMillis. */
public final class LocationSettings {
    public final long intervalMillis;
    public final int quality;
    public final long minUpdateIntervalMillis;
    public final float minUpdateDistanceMeters;

    /**
     * No value is checked, so zero or negative values pass through unchanged.
     */
    public LocationSettings(long intervalMillis, int quality, long minUpdateIntervalMillis,
                            float minUpdateDistanceMeters) {
        this.intervalMillis = intervalMillis;
        this.quality = quality;
        this.minUpdateIntervalMillis = minUpdateIntervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }
}
