/*
 * Keeps the messenger that peripheral events go through, an empty channel suffix and one shared
 * codec held in a LazyValue.
 */
package unnamed;

/** Sends peripheral events to the Dart side. */
public final class UniversalBlePeripheralCallback {
    public final Messenger messenger;
    public final String channelSuffix;
    public static final LazyValue CODEC = new LazyValue(new CodecInitializer(2));

    public UniversalBlePeripheralCallback(Messenger messenger) {
        this.messenger = messenger;
        this.channelSuffix = "";
    }
}
