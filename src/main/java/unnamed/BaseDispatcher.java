package unnamed;

/** Runs tasks for a context. */
public abstract class BaseDispatcher {
    public abstract void dispatch(cd context, Runnable runnable);
}
