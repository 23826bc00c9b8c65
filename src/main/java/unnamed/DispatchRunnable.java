/*
 * Runs one of several deferred callbacks, picked by kind, on a target object with an int argument
 * and a payload, so a caller can post the work as a Runnable. Kinds 0 and 1 deliver activity
 * results to a result registry, and 2 and 3 forward to listener objects. Kinds 4 and 5 send
 * peripheral events over a named message channel, while 6 and any other kind report connection
 * changes through CentralManager's callback channel. Each branch casts target and payload to the
 * types it expects, so a kind paired with the wrong objects fails with ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int arg;
    public final Object payload;

    /**
     * The two constructors differ only in parameter order and set the same four fields, which lets
     * callers pass arg before or after payload.
     */
    public DispatchRunnable(Object target, int arg, Object payload, int kind) {
        this.target = target;
        this.arg = arg;
        this.payload = payload;
        this.kind = kind;
    }

    public DispatchRunnable(Object target, Object payload, int arg, int kind) {
        this.target = target;
        this.payload = payload;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Delivers a synchronous result straight to the registered callback
                ResultRegistry registry = (HostResultRegistry) target;
                Object value = ((ImmediateResult) payload).value;
                // An unknown request code maps to no key and the result is dropped.
                String key = (String) registry.requestCodeToKey.get(arg);
                if (key != null) {
                    CallbackEntry entry = (CallbackEntry) registry.keyToCallback.get(key);
                    // With no callback registered, the value is parked in parsedPendingResults
                    // under its key, replacing any raw pending result for that key.
                    if ((entry != null ? entry.callback : null) == null) {
                        registry.pendingResults.remove(key);
                        registry.parsedPendingResults.put(key, value);
                    } else {
                        ResultCallback callback = entry.callback;
                        // The callback fires only if the key was still marked as launched, and
                        // removing it means a second delivery for the same key is ignored.
                        if (registry.launchedKeys.remove(key)) {
                            callback.onResult(value, null);
                        }
                    }
                }
                return;
            }
            case 1: {
                ResultRegistry registry = (HostResultRegistry) target;
                IntentSender.SendIntentException e = (IntentSender.SendIntentException) payload;
                // A failed IntentSender launch comes back as RESULT_CANCELED with the exception in
                // an extra, not as a thrown error.
                registry.dispatchResult(arg, Activity.RESULT_CANCELED,
                        new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", e));
                return;
            }
            case 2: {
                ((ScrollEngagementCallback) target).onGreatestScrollPercentageIncreased(arg, (Bundle) payload);
                return;
            }
            case 3: {
                ((PayloadNotifier) target).receiver.onPayload(arg, payload);
                return;
            }
            case 4: {
                PeripheralManager manager = (PeripheralManager) target;
                BluetoothDevice device = (BluetoothDevice) payload;
                UniversalBlePeripheralCallback callback = manager.peripheralCallback;
                String address = device.getAddress();
                // Only STATE_CONNECTED counts as connected; every other state is reported as not
                // connected.
                boolean connected = arg == BluetoothProfile.STATE_CONNECTED;
                ReplyLambda reply = new ReplyLambda(2);
                String suffix = callback.channelSuffix;
                // An empty channelSuffix leaves the base channel name; a suffix such as a gives
                // the base name followed by .a.
                String channelName = "dev.flutter.pigeon.universal_ble.UniversalBlePeripheralCallback.onConnectionStateChange"
                        .concat(suffix.length() > 0 ? ".".concat(suffix) : "");
                Messenger messenger = callback.messenger;
                Codec codec = (Codec) UniversalBlePeripheralCallback.CODEC.get();
                // Sends the device address and connection flag as a two-element list, with the
                // reply handled by a CallbackReply over the same channel name.
                new PigeonChannel(messenger, channelName, codec, 2).send(ListFactory.listOf(address, connected),
                        new CallbackReply(reply, channelName, 9));
                return;
            }
            case 5: {
                PeripheralManager manager = (PeripheralManager) target;
                String deviceId = (String) payload;
                UniversalBlePeripheralCallback callback = manager.peripheralCallback;
                // The int MTU is widened to long before it goes into the message list.
                long mtu = arg;
                ReplyLambda reply = new ReplyLambda(4);
                String suffix = callback.channelSuffix;
                String channelName = "dev.flutter.pigeon.universal_ble.UniversalBlePeripheralCallback.onMtuChange"
                        .concat(suffix.length() > 0 ? ".".concat(suffix) : "");
                Messenger messenger = callback.messenger;
                Codec codec = (Codec) UniversalBlePeripheralCallback.CODEC.get();
                new PigeonChannel(messenger, channelName, codec, 2).send(ListFactory.listOf(deviceId, mtu),
                        new CallbackReply(reply, channelName, 7));
                return;
            }
            case 6: {
                CentralManager manager = (CentralManager) target;
                BluetoothGatt gatt = (BluetoothGatt) payload;
                UniversalBleCallbackChannel channel = manager.callbackChannel;
                // Nothing is sent when the manager has no callback channel; arg is a status code
                // turned into an error value by StatusMapper.errorFor.
                if (channel != null) {
                    String address = gatt.getDevice().getAddress();
                    channel.notifyConnectionChanged(address, true, StatusMapper.errorFor(arg), new ReplyLambda(5));
                }
                return;
            }
            // Every kind other than 0 through 6 lands here and reports the device as disconnected.
            default: {
                CentralManager manager = (CentralManager) target;
                String deviceId = (String) payload;
                UniversalBleCallbackChannel channel = manager.callbackChannel;
                if (channel != null) {
                    channel.notifyConnectionChanged(deviceId, false, StatusMapper.errorFor(arg), new ReplyLambda(5));
                }
                return;
            }
        }
    }
}
