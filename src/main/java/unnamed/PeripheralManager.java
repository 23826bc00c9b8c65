package unnamed;

/** Holds the callback that peripheral events go to. */
public final class PeripheralManager {
    public final UniversalBlePeripheralCallback peripheralCallback;

    public PeripheralManager(UniversalBlePeripheralCallback peripheralCallback) {
        this.peripheralCallback = peripheralCallback;
    }
}
