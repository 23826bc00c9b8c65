/*
 * One shared dispatcher runs each task on a cached pool of daemon threads, which do not keep the
 * JVM alive; the context is ignored.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.coroutines.CoroutineContext;

/** Runs tasks on daemon threads kept for blocking work; idle threads are reused. */
public final class IoScheduler extends BaseDispatcher {
    public static final IoScheduler INSTANCE = new IoScheduler();

    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "io-scheduler");
        thread.setDaemon(true);
        return thread;
    });

    private IoScheduler() {
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        // An idle thread is reused, otherwise a new one starts.
        executor.execute(runnable);
    }
}
