package unnamed;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

/** A context element, under JobKey.KEY, for work that can be cancelled; callers hand it in. */
public interface CancellableJob extends CoroutineContext.Element {
    void cancel(CancellationException cause);
}
