package unnamed;

import kotlin.jvm.functions.Function1;

/** A named channel that sends encoded messages over a messenger and decodes the replies. */
public final class PigeonChannel {
    public final Messenger messenger;
    public final String name;
    public final Codec codec;
    public final int kind;

    public PigeonChannel(Messenger messenger, String name, Codec codec, int kind) {
        this.messenger = messenger;
        this.name = name;
        this.codec = codec;
        this.kind = kind;
    }

    /** Sends message; reply gets the decoded answer, or null when none came. */
    public final void send(Object message, Function1 reply) {
        messenger.send(name, codec.encodeMessage(message),
                answer -> reply.invoke(answer == null ? null : codec.decodeMessage(answer)));
    }
}
