package unnamed;

import java.util.HashMap;

/** Keeps a hash index of the entries for fast lookup. */
public final class HashMapBackedCache extends LinkedEntryMap {
  public final HashMap map = new HashMap<>();

  @Override
  public final LinkedEntry get(Object key) {
    return (LinkedEntry) map.get(key);
  }

  @Override
  public final LinkedEntry put(Object key, Object value) {
    LinkedEntry entry = super.put(key, value);
    map.put(key, entry);
    return entry;
  }

  @Override
  public final Object remove(Object key) {
    // The parent removes the entry first, then the index entry is dropped so get() stops finding
    // the key.
    Object removed = super.remove(key);
    map.remove(key);
    return removed;
  }
}
