/*
 * Sends connection-change events over a named message channel, encoding them with a codec that
 * every instance shares and that is created on first use.
 */
package unnamed;

import kotlin.jvm.functions.Function1;

public final class UniversalBleCallbackChannel {
    public final Messenger messenger;
    public final String channelSuffix;
    public static final LazyValue CODEC;

    public UniversalBleCallbackChannel(Messenger messenger) {
        this.messenger = messenger;
        // The only constructor fixes the suffix to empty, so the channel name is always the base
        // onConnectionChanged name.
        this.channelSuffix = "";
    }

    public final void notifyConnectionChanged(String deviceId, boolean connected, String error, Function1 callback) {
        String suffix = this.channelSuffix;
        String channelName = "dev.flutter.pigeon.universal_ble.UniversalBleCallbackChannel.onConnectionChanged"
                .concat(suffix.length() > 0 ? ".".concat(suffix) : "");
        Codec codec = (Codec) CODEC.get();
        // The payload is a three-element list of device id, flag and error, and callback receives
        // the reply.
        new PigeonChannel(messenger, channelName, codec, 2).send(ListFactory.listOf(deviceId, connected, error),
                new CallbackReply(callback, channelName, 0));
    }

    static {
        CodecInitializer initializer = new CodecInitializer(2);
        CODEC = new LazyValue(initializer);
    }
}
