package unnamed;

import android.bluetooth.BluetoothGattServer;

/** The GATT server that responses go to, and the value sent when a request gets no answer. */
public final class GattServerHandler {
    public final BluetoothGattServer gattServer;
    public final byte[] defaultResponseValue;

    public GattServerHandler(BluetoothGattServer gattServer, byte[] defaultResponseValue) {
        this.gattServer = gattServer;
        this.defaultResponseValue = defaultResponseValue;
    }
}
