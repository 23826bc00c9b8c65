package unnamed;

import android.bluetooth.BluetoothGatt;

public abstract class StatusMapper {
    /** Null for GATT_SUCCESS, else a text naming the status. */
    public static String errorFor(int status) {
        return status == BluetoothGatt.GATT_SUCCESS ? null : "GATT error, status " + status;
    }
}
