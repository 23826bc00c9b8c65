package unnamed;

public abstract class StatusMapper {
    /** Null for GATT success (0), else a text naming the status. */
    public static String errorFor(int status) {
        return status == 0 ? null : "GATT error, status " + status;
    }
}
