/*
 * Stand-in for the API manager host's APIUtil: only the helpers the extensions call.
 */
package org.wso2.carbon.apimgt.impl.utils;

import javax.cache.Cache;
import javax.cache.Caching;

public class APIUtil {

    /**
     * The named cache of the named manager, created with these expiries (seconds) if it is not there.
     */
    public static Cache getCache(String cacheManagerName, String cacheName, long modifiedExp, long accessExp) {
        return Caching.getCacheManager(cacheManagerName).createCache(cacheName, modifiedExp, accessExp);
    }

    public static Cache getCache(String cacheManagerName, String cacheName) {
        return Caching.getCacheManager(cacheManagerName).getCache(cacheName);
    }
}
