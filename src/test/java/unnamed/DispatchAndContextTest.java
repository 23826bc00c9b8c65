/*
 * Tests, under Robolectric, how DispatchRunnable routes a result according to its kind number, how
 * ExecutorDispatcher hands tasks to an executor and falls back when a task is rejected, how
 * SelfKeyedElement combines with other elements in a coroutine context, and how HashMapBackedCache
 * keeps its linked list and its map index in step. Recorder and Job are small fakes that capture
 * what the code under test does to them. The registry helper fills the three HostResultRegistry
 * collections that a dispatch reads. Each test builds its own registry, dispatcher or cache, so
 * the tests share no state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DispatchAndContextTest {
    /** Records every value it receives. */
    private static final class Recorder implements ResultCallback {
        /**
         * Collects values in arrival order, so a test can check both how many deliveries happened
         * and what each one was.
         */
        final List<Object> values = new ArrayList<>();
        public void onResult(Object value, ResultContext result) { values.add(value); }
        public void onCancel() { }
    }

    /** A job element under JobKey.KEY that records its cancellation. */
    private static final class Job implements CancellableJob {
        /**
         * Volatile because the cancel call may come from a thread other than the test thread,
         * which reads cause only after the latch opens.
         */
        volatile CancellationException cause;
        public void cancel(CancellationException cause) { this.cause = cause; }
        public CoroutineContext.Key getKey() { return JobKey.KEY; }
        /**
         * A single-element context, so fold applies the operation exactly once, to the initial
         * value and this job.
         */
        public Object fold(Object initial, Function2 operation) { return operation.invoke(initial, this); }
        public CoroutineContext.Element get(CoroutineContext.Key key) { return key == JobKey.KEY ? this : null; }
        /**
         * Removing its own key leaves the empty context; any other key leaves the job as it is.
         */
        public CoroutineContext minusKey(CoroutineContext.Key key) {
            return key == JobKey.KEY ? EmptyCoroutineContext.INSTANCE : this;
        }
        /**
         * Uses Kotlin's default combining, so adding another element under JobKey.KEY replaces
         * this one, which the SelfKeyedElement test relies on.
         */
        public CoroutineContext plus(CoroutineContext context) { return CoroutineContext.DefaultImpls.plus(this, context); }
    }

    /**
     * Puts a registry in its after-launch state: the request code maps to the key, the key has a
     * live callback entry, and the key is marked launched. A dispatch looks its result up through
     * these.
     */
    private static HostResultRegistry registry(int requestCode, String key, ResultCallback callback) {
        HostResultRegistry registry = new HostResultRegistry();
        registry.requestCodeToKey.put(requestCode, key);
        registry.keyToCallback.put(key, new CallbackEntry(callback));
        registry.launchedKeys.add(key);
        return registry;
    }

    @Test
    public void kind0DeliversSynchronousResultOnceOrKeepsItUntilACallbackIsLive() {
        Recorder recorder = new Recorder();
        HostResultRegistry registry = registry(7, "k", recorder);
        // Only the first of these two dispatches reaches the callback, and after it the key is no
        // longer in launchedKeys.
        new DispatchRunnable(registry, 7, new ImmediateResult("v"), 0).run();
        new DispatchRunnable(registry, 7, new ImmediateResult("again"), 0).run();
        assertEquals(List.of("v"), recorder.values);
        assertFalse(registry.launchedKeys.contains("k"));

        // Request code 99 has no mapping, so its result is dropped: it reaches no callback and is
        // not parked in parsedPendingResults.
        new DispatchRunnable(registry, 99, new ImmediateResult("lost"), 0).run();
        assertEquals(1, recorder.values.size());
        assertTrue(registry.parsedPendingResults.isEmpty());

        // No live callback: the result waits and replaces an earlier dispatched one.
        registry.keyToCallback.put("k", new CallbackEntry(null));
        // A raw ActivityResult parked earlier under the key must be cleared when the parsed result
        // is stored, as the assertions after the dispatch check.
        registry.pendingResults.put("k", new Instrumentation.ActivityResult(1, null));
        new DispatchRunnable(registry, 7, new ImmediateResult("later"), 0).run();
        assertEquals("later", registry.parsedPendingResults.get("k"));
        assertFalse(registry.pendingResults.containsKey("k"));
        // With no entry at all for the key, the result is still parked and overwrites the previous
        // parsed value.
        registry.keyToCallback.remove("k");
        new DispatchRunnable(registry, 7, new ImmediateResult("latest"), 0).run();
        assertEquals("latest", registry.parsedPendingResults.get("k"));
    }

    @Test
    public void kind1DispatchesFailedIntentSenderLaunchAsCanceledResultWithException() {
        Recorder recorder = new Recorder();
        HostResultRegistry registry = registry(3, "send", recorder);
        IntentSender.SendIntentException failure = new IntentSender.SendIntentException("boom");
        // Kind 1 turns the exception into a canceled ActivityResult with result code 0, whose
        // Intent carries the exception under the contract's extra key. Even with two runs, the
        // callback is reached only once.
        new DispatchRunnable(registry, 3, failure, 1).run();
        new DispatchRunnable(registry, 3, failure, 1).run();

        assertEquals(1, recorder.values.size());
        Instrumentation.ActivityResult result = (Instrumentation.ActivityResult) recorder.values.get(0);
        assertEquals(0, result.getResultCode());
        Intent data = result.getResultData();
        assertEquals("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST", data.getAction());
        assertSame(failure, data.getSerializableExtra(
                "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION"));

        // Without a callback, the kind-1 result goes into pendingResults as a raw ActivityResult
        // and drops a stale parsed value. This is the reverse of the kind-0 case.
        registry.keyToCallback.remove("send");
        registry.parsedPendingResults.put("send", "old");
        new DispatchRunnable(registry, 3, failure, 1).run();
        assertEquals(0, registry.pendingResults.get("send").getResultCode());
        assertFalse(registry.parsedPendingResults.containsKey("send"));
    }

    @Test
    public void kinds2And3PassArgumentsToEngagementCallbackAndPayloadReceiver() {
        List<Object> seen = new ArrayList<>();
        Bundle extras = new Bundle();
        // Kind 2 passes the int and the Bundle to the engagement callback as given. Kind 3 passes
        // the code and payload to the PayloadNotifier's receiver. The order in seen shows that
        // each one runs synchronously inside run().
        new DispatchRunnable((ScrollEngagementCallback) (percentage, bundle) -> {
            seen.add(percentage);
            seen.add(bundle);
        }, 40, extras, 2).run();
        new DispatchRunnable(new PayloadNotifier((code, payload) -> {
            seen.add(code);
            seen.add(payload);
        }), 9, "data", 3).run();
        assertEquals(List.of(40, extras, 9, "data"), seen);
    }

    @Test
    public void executorDispatcherRunsOnExecutorClosesAndComparesByExecutor() {
        List<Runnable> queued = new ArrayList<>();
        Runnable task = () -> { };
        // dispatch hands the task straight to the executor, and an executor built from queued::add
        // just stores it.
        new ExecutorDispatcher(queued::add).dispatch(EmptyCoroutineContext.INSTANCE, task);
        assertEquals(List.of(task), queued);

        ScheduledThreadPoolExecutor scheduled = new ScheduledThreadPoolExecutor(1);
        ExecutorDispatcher dispatcher = new ExecutorDispatcher(scheduled);
        // Wrapping a ScheduledThreadPoolExecutor turns on its remove-on-cancel policy, so canceled
        // delayed tasks leave its queue.
        assertTrue(scheduled.getRemoveOnCancelPolicy());
        // Equality and the hash code depend only on the wrapped executor.
        assertEquals(dispatcher, new ExecutorDispatcher(scheduled));
        assertEquals(dispatcher.hashCode(), new ExecutorDispatcher(scheduled).hashCode());
        assertNotEquals(dispatcher, new ExecutorDispatcher(queued::add));
        // close shuts the wrapped executor service down, as isShutdown confirms.
        dispatcher.close();
        assertTrue(scheduled.isShutdown());
        new ExecutorDispatcher(queued::add).close(); // a plain Executor has nothing to shut down
    }

    @Test
    public void rejectedTaskCancelsContextJobAndStillRunsOnIoScheduler() throws Exception {
        // A shut-down executor rejects every task, which forces the fallback path.
        ExecutorService stopped = Executors.newSingleThreadExecutor();
        stopped.shutdown();
        ExecutorDispatcher dispatcher = new ExecutorDispatcher(stopped);
        Job job = new Job();
        // The latch waits for both tasks, since they run on another thread and the threads array
        // is read only after await.
        CountDownLatch ran = new CountDownLatch(2);
        String[] threads = new String[2];
        // The context holds SelfKeyedElement plus the Job, so the rejection handling can find a
        // JobKey element to cancel.
        dispatcher.dispatch(SelfKeyedElement.INSTANCE.plus(job), () -> {
            threads[0] = Thread.currentThread().getName();
            ran.countDown();
        });
        // Without a job in the context the task still runs.
        dispatcher.dispatch(EmptyCoroutineContext.INSTANCE, () -> {
            threads[1] = Thread.currentThread().getName();
            ran.countDown();
        });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The job's cause carries a fixed message and wraps the RejectedExecutionException.
        assertEquals("The task was rejected", job.cause.getMessage());
        assertTrue(job.cause.getCause() instanceof RejectedExecutionException);
        // Both rejected tasks ran on a thread named io-scheduler, whether or not their context
        // held a job.
        assertEquals("io-scheduler", threads[0]);
        assertEquals("io-scheduler", threads[1]);
    }

    @Test
    public void selfKeyedElementIsItsOwnKeyInFoldGetMinusKeyAndPlus() {
        SelfKeyedElement element = SelfKeyedElement.INSTANCE;
        // Folding a single element applies the operation once, here giving the list [start,
        // element].
        assertEquals(List.of("start", element),
                element.fold("start", (acc, e) -> List.of(acc, e)));
        assertSame(element, element.get(element));
        assertNull(element.get(JobKey.KEY));
        // Like the Job fake, the element serves as its own key, so removing itself leaves the
        // empty context.
        assertSame(EmptyCoroutineContext.INSTANCE, element.minusKey(element));
        assertSame(element, element.minusKey(JobKey.KEY));

        // Adding the empty context, or the element itself, gives back the same instance.
        assertSame(element, element.plus(EmptyCoroutineContext.INSTANCE));
        assertSame(element, element.plus(element));
        Job first = new Job();
        // Combining with a Job gives a two-element context that finds each element by its key.
        CoroutineContext both = element.plus(first);
        assertSame(element, both.get(element));
        assertSame(first, both.get(JobKey.KEY));
        Job second = new Job();
        // Adding a second Job replaces the first under JobKey.KEY, while the self-keyed element
        // stays.
        CoroutineContext replaced = both.plus(second);
        assertSame(second, replaced.get(JobKey.KEY));
        assertSame(element, replaced.get(element));
        // fold visits the element before the job, so the accumulated string reads "self" then "
        // job".
        assertEquals("self job", replaced.fold("", (acc, e) -> acc + (e == element ? "self" : " job")));
    }

    @Test
    public void hashMapBackedCacheFindsThroughIndexAndRemovesFromListAndIndex() {
        // Entries form a doubly linked list from start to end, with a map as an index. get returns
        // the entry node, whose value field holds the stored value.
        HashMapBackedCache cache = new HashMapBackedCache();
        for (String key : new String[] {"a", "b", "c"}) {
            cache.put(key, key.toUpperCase());
        }
        assertEquals("B", cache.get("b").value);
        assertNull(cache.get("z"));

        // Removing the middle entry unlinks it, so a's next becomes c and c's previous becomes a,
        // and it also deletes the key from the map.
        assertEquals("B", cache.remove("b"));
        assertNull(cache.get("b"));
        assertFalse(cache.map.containsKey("b"));
        assertSame(cache.get("c"), cache.start.next);
        assertSame(cache.start, cache.end.previous);
        assertEquals("A", cache.remove("a"));
        assertEquals("C", cache.remove("c"));
        // Once the last entry is removed, both ends are null, and removing a key that is no longer
        // present returns null.
        assertNull(cache.start);
        assertNull(cache.end);
        assertNull(cache.remove("a"));
    }
}
