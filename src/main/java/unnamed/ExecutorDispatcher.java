/*
 * Adapts a plain Executor into a coroutine dispatcher: dispatch hands each runnable to the
 * executor, and a rejected task cancels the job in the coroutine context and is then run on
 * IoScheduler. Equality and hashing follow the identity of the wrapped executor, and close shuts
 * it down when it is an ExecutorService.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import kotlin.coroutines.CoroutineContext;

public final class ExecutorDispatcher extends DispatcherBase implements DelaySupport {
    public final Executor executor;

    public ExecutorDispatcher(Executor executor) {
        this.executor = executor;
        // The reflective call is best effort; a missing method or any Throwable from it is
        // ignored, and construction still succeeds.
        try {
            if (executor instanceof ScheduledThreadPoolExecutor) {
                // Lets cancelled tasks leave the queue right away
                Method method = ExecutorReflection.setRemoveOnCancelPolicy;
                if (method != null) {
                    method.invoke(executor, Boolean.TRUE);
                }
            }
        } catch (Throwable unused) {
        }
    }

    @Override
    public final void dispatch(CoroutineContext context, Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (RejectedExecutionException e) {
            CancellationException cancellationException = new CancellationException("The task was rejected");
            cancellationException.initCause(e);
            CancellableJob job = (CancellableJob) context.get(JobKey.KEY);
            if (job != null) {
                job.cancel(cancellationException);
            }
            // The rejected task still runs on the IO scheduler
            IoScheduler.INSTANCE.dispatch(context, runnable);
        }
    }

    @Override
    public final void close() {
        // A plain Executor that is not an ExecutorService is left running.
        if (this.executor instanceof ExecutorService) {
            ((ExecutorService) this.executor).shutdown();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Two dispatchers over the same executor instance are equal, matching the identity hash
        // used by hashCode.
        return obj instanceof ExecutorDispatcher && ((ExecutorDispatcher) obj).executor == this.executor;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this.executor);
    }

    @Override
    public final String toString() {
        return this.executor.toString();
    }
}
