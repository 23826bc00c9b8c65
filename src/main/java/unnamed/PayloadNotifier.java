package unnamed;

/** Holds the receiver that payloads go to. */
public final class PayloadNotifier {
    public final PayloadReceiver receiver;

    public PayloadNotifier(PayloadReceiver receiver) {
        this.receiver = receiver;
    }
}
