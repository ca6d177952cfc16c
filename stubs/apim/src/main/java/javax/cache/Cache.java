/*
 * Stand-in for the pre-1.0 javax.cache Cache the host hands out: a named map whose entries expire
 * a set number of seconds after they were put (modified expiry) or last read (access expiry).
 * No served package implements this API, so this plain version stands in for it.
 */
package javax.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Cache<K, V> {

    private final String name;
    private final long modifiedExpiryMillis;
    private final long accessExpiryMillis;
    private final Map<K, Entry<V>> entries = new ConcurrentHashMap<>();

    Cache(String name, long modifiedExpirySeconds, long accessExpirySeconds) {
        this.name = name;
        this.modifiedExpiryMillis = modifiedExpirySeconds * 1000L;
        this.accessExpiryMillis = accessExpirySeconds * 1000L;
    }

    public String getName() {
        return name;
    }

    public boolean containsKey(K key) {
        return live(key) != null;
    }

    public V get(K key) {
        Entry<V> entry = live(key);
        if (entry == null) {
            return null;
        }
        entry.accessed = System.currentTimeMillis();
        return entry.value;
    }

    public void put(K key, V value) {
        entries.put(key, new Entry<>(value, System.currentTimeMillis()));
    }

    private Entry<V> live(K key) {
        Entry<V> entry = entries.get(key);
        if (entry == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if ((modifiedExpiryMillis > 0 && now - entry.modified >= modifiedExpiryMillis)
                || (accessExpiryMillis > 0 && now - entry.accessed >= accessExpiryMillis)) {
            entries.remove(key, entry);
            return null;
        }
        return entry;
    }

    private static final class Entry<V> {
        private final V value;
        private final long modified;
        private volatile long accessed;

        private Entry(V value, long modified) {
            this.value = value;
            this.modified = modified;
            this.accessed = modified;
        }
    }
}
