package unnamed;

/** What ResultCallback.onResult may be told beside the value. */
public interface ResultContext {
}
