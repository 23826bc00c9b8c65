package unnamed;

import kotlin.coroutines.CoroutineContext;

/** Runs tasks for a context. */
public abstract class BaseDispatcher {
    public abstract void dispatch(CoroutineContext context, Runnable runnable);
}
