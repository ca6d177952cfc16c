/*
 * Stand-in for the pre-1.0 javax.cache Caching: one CacheManager per name.
 */
package javax.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Caching {

    private static final Map<String, CacheManager> managers = new ConcurrentHashMap<>();

    private Caching() {
    }

    public static CacheManager getCacheManager(String name) {
        return managers.computeIfAbsent(name, n -> new CacheManager());
    }
}
