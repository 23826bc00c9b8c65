package unnamed;

import android.app.Instrumentation;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes results to the callbacks registered under their keys. A result that finds no live
 * callback waits under its key: pendingResults holds dispatched results, parsedPendingResults
 * synchronous ones. A key leaves launchedKeys on first delivery, so a callback gets it once.
 */
public abstract class ResultRegistry {
    public final Map<Integer, String> requestCodeToKey = new HashMap<>();
    public final Map<String, CallbackEntry> keyToCallback = new HashMap<>();
    public final Map<String, Instrumentation.ActivityResult> pendingResults = new HashMap<>();
    public final Map<String, Object> parsedPendingResults = new HashMap<>();
    public final List<String> launchedKeys = new ArrayList<>();

    /**
     * Delivers the result code and data, as one ActivityResult, to the callback of requestCode's
     * key; false when no key is registered for requestCode.
     */
    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        String key = requestCodeToKey.get(requestCode);
        if (key == null) {
            return false;
        }
        Instrumentation.ActivityResult result = new Instrumentation.ActivityResult(resultCode, data);
        CallbackEntry entry = keyToCallback.get(key);
        if (entry == null || entry.callback == null) {
            parsedPendingResults.remove(key);
            pendingResults.put(key, result);
        } else if (launchedKeys.remove(key)) {
            entry.callback.onResult(result, null);
        }
        return true;
    }
}
