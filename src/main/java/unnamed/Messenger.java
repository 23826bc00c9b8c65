package unnamed;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/**
 * Carries encoded messages to the app's Dart side. The host that runs the Dart side implements it
 * and hands it in; it calls reply once with the encoded answer, or with null when none came.
 */
public interface Messenger {
    void send(String channel, ByteBuffer message, Consumer<ByteBuffer> reply);
}
