/*
 * Looks up a ScheduledThreadPoolExecutor method by reflection once, when the class loads; callers
 * must check for null before invoking it.
 */
package unnamed;

import java.lang.reflect.Method;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public abstract class ExecutorReflection {
    /** ScheduledThreadPoolExecutor.setRemoveOnCancelPolicy, looked up once; null where missing. */
    public static final Method setRemoveOnCancelPolicy = lookUp();

    private static Method lookUp() {
        // Any failure, not only a missing method, yields null.
        try {
            return ScheduledThreadPoolExecutor.class.getMethod("setRemoveOnCancelPolicy", boolean.class);
        } catch (Throwable e) {
            return null;
        }
    }
}
