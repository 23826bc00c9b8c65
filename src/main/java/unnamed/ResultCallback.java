package unnamed;

/**
 * Callback that receives a value or is told that the operation was cancelled.
 */
public interface ResultCallback {
  /**
   * Receives the produced value along with its ResultContext.
   */
  void onResult(Object value, ResultContext result);
  /**
   * Called instead of onResult when the operation was cancelled.
   */
  void onCancel();
}
