package unnamed;

import java.util.concurrent.Executor;

/** The executor that location updates are delivered on; callers hand it in. */
public interface UpdateExecutor extends Executor {
}
