package unnamed;

import kotlin.coroutines.CoroutineContext;

/** The key of the job element in a context. */
public final class JobKey implements CoroutineContext.Key {
    public static final JobKey KEY = new JobKey();

    private JobKey() {
    }
}
