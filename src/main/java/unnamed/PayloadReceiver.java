package unnamed;

/** Receives a payload with its code; callers hand it in. */
public interface PayloadReceiver {
    void onPayload(int code, Object payload);
}
