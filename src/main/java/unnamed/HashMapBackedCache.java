package unnamed;

import java.util.HashMap;

/** Keeps a hash index of the entries for fast lookup. */
public final class HashMapBackedCache extends x70 {
  public final HashMap map = new HashMap<>();

  @Override
  public final u70 a(Object key) {
    return (u70) map.get(key);
  }

  @Override
  public final u70 put(Object key, Object value) {
    u70 entry = super.put(key, value);
    map.put(key, entry);
    return entry;
  }

  @Override
  public final Object b(Object key) {
    // The parent removes the entry first, then the index entry is dropped so a() stops finding the
    // key.
    Object removed = super.b(key);
    map.remove(key);
    return removed;
  }
}
