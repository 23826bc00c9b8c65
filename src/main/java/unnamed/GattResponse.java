package unnamed;

/** The Dart side's answer to a GATT request; status and offset may be missing. */
public final class GattResponse {
    public final Long status;
    public final Long offset;
    public final byte[] value;

    public GattResponse(Long status, Long offset, byte[] value) {
        this.status = status;
        this.offset = offset;
        this.value = value;
    }
}
