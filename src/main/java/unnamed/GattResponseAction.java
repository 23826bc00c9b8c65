package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattServer;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Sends the GATT response for a request once its result is available. */
public final class GattResponseAction
    implements Function1 {
  public final GattServerHandler server;
  public final BluetoothDevice device;
  public final int requestId;
  public final int offset;

  public GattResponseAction(GattServerHandler server, BluetoothDevice device,
                            int requestId, int offset) {
    this.server = server;
    this.device = device;
    this.requestId = requestId;
    this.offset = offset;
  }

  @Override
  public final Object invoke(Object result) {
    Object value = ((CallbackResult) result).value;
    // A Failure payload counts as no response. The device then gets status GATT_FAILURE with the
    // handler's default value and the request's own offset.
    GattResponse response = (GattResponse) (value instanceof Failure ? null : value);
    GattServerHandler owner = this.server;
    BluetoothGattServer gattServer = owner.gattServer;
    // With no GATT server nothing is sent, but Unit.INSTANCE is still returned.
    if (response == null) {
      if (gattServer != null) {
        gattServer.sendResponse(device, requestId, BluetoothGatt.GATT_FAILURE, offset,
            owner.defaultResponseValue);
      }
    } else if (gattServer != null) {
      Long status = response.status;
      // A missing status sends 0, and a missing offset falls back to the request offset. The
      // long-to-int casts keep only the low 32 bits.
      int statusCode = status != null ? (int) status.longValue() : 0;
      Long responseOffset = response.offset;
      gattServer.sendResponse(device, requestId, statusCode,
          responseOffset != null ? (int) responseOffset.longValue() : offset, response.value);
    }
    return Unit.INSTANCE;
  }
}
