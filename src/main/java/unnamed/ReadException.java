package unnamed;

/** Checked failure that TypeAdapter.read declares. */
public class ReadException extends Exception {
}
