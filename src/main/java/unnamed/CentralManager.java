package unnamed;

/** Holds the channel that central events go to; null while there is none. */
public final class CentralManager {
    public UniversalBleCallbackChannel callbackChannel;

    public CentralManager(UniversalBleCallbackChannel callbackChannel) {
        this.callbackChannel = callbackChannel;
    }
}
