package unnamed;

import java.util.concurrent.CancellationException;

/** A context element, under JobKey.KEY, for work that can be cancelled; callers hand it in. */
public interface CancellableJob extends ad {
    void cancel(CancellationException cause);
}
