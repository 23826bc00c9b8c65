package unnamed;

import java.util.concurrent.ForkJoinPool;

public abstract class DispatcherDefaults {
    /** Runs tasks on the common pool. */
    public static final BaseDispatcher defaultDispatcher = new ExecutorDispatcher(ForkJoinPool.commonPool());
}
