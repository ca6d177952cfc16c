/*
 * Stand-in for the pre-1.0 javax.cache CacheManager: holds named caches.
 */
package javax.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {

    private final Map<String, Cache<?, ?>> caches = new ConcurrentHashMap<>();

    /**
     * Returns the named cache, creating one whose entries never expire when there is none.
     */
    public <K, V> Cache<K, V> getCache(String cacheName) {
        return createCache(cacheName, 0, 0);
    }

    /**
     * Returns the named cache, creating it with these expiries (seconds, 0 for none) when there is none.
     */
    @SuppressWarnings("unchecked")
    public <K, V> Cache<K, V> createCache(String cacheName, long modifiedExpiry, long accessExpiry) {
        return (Cache<K, V>) caches.computeIfAbsent(cacheName,
                name -> new Cache<>(name, modifiedExpiry, accessExpiry));
    }

    public boolean removeCache(String cacheName) {
        return caches.remove(cacheName) != null;
    }
}
