/*
 * Gives static access to the custom domain cache held in the API_MANAGER_CACHE cache manager.
 * createCustomDomainCache sets both expiry times from the domain cache timeout in the extension
 * configuration, which it fetches through ServiceReferenceHolder. getCustomDomainCache asks
 * APIUtil for the cache by name alone.
 */
package org.wso2.am.choreo.extensions.core;

import javax.cache.Cache;
import javax.cache.Caching;

import org.wso2.am.choreo.extensions.core.internal.ServiceReferenceHolder;
import org.wso2.carbon.apimgt.impl.utils.APIUtil;

public class ChoreoCacheProvider {

    /**
     * Get custom domain cache
     *
     * @return Cache
     */
    public static Cache getCustomDomainCache() {
        return getCache(ChoreoExtensionConstants.CUSTOM_DOMAIN_CACHE_NAME);
    }

    /**
     * Create custom domain cache if not exists
     *
     * @return Cache
     */
    public static Cache createCustomDomainCache() {
        long domainCacheTimeout = getChoreoExtensionConfiguration().getApiEndpointUrlExtractorConfiguration()
                .getDomainCacheTimeout();
        // The same timeout is passed as both the modified and the accessed expiry. With the
        // default of 300, both are 300.
        return getCache("API_MANAGER_CACHE", ChoreoExtensionConstants.CUSTOM_DOMAIN_CACHE_NAME, domainCacheTimeout,
                domainCacheTimeout);
    }

    private static Cache getCache(String cacheManagerName, String cacheName, long modifiedExp,
                                  long accessExp) {

        return APIUtil.getCache(cacheManagerName, cacheName, modifiedExp, accessExp);
    }

    private static Cache getCache(String cacheName) {
        return APIUtil.getCache("API_MANAGER_CACHE", cacheName);
    }

    private static ChoreoExtensionConfiguration getChoreoExtensionConfiguration() {
        return ServiceReferenceHolder.getInstance().getChoreoExtensionConfiguration();
    }

    /**
     * Cleanup all the cache
     */
    public static void removeAllCaches() {

        // Only the custom domain cache is removed, and its name is read from the cache object
        // rather than from the constant.
        Caching.getCacheManager("API_MANAGER_CACHE").removeCache(getCustomDomainCache().getName());
    }
}
