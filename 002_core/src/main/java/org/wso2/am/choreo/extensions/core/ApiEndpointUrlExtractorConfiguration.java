/*
 * Keeps a shared, replaceable set of settings: a rudder service URL, plus whether a domain cache
 * is on and how long its entries live. getInstance creates the object lazily with the defaults
 * below, unless setInstance has already put one in place.
 */
package org.wso2.am.choreo.extensions.core;

/**
 * Configurations needed by the API endpoint URL extractor
 */
public class ApiEndpointUrlExtractorConfiguration {
    private static ApiEndpointUrlExtractorConfiguration instance;
    private String rudderServiceUrl;
    private boolean domainCacheEnabled = true;
    /**
     * The default is 5 * 60 = 300. ChoreoCacheProvider reads a domain cache timeout through the
     * extension configuration and passes it as both the modified and the accessed expiry.
     */
    private long domainCacheTimeout = 5 * 60L;

    private ApiEndpointUrlExtractorConfiguration() {
    }

    public static ApiEndpointUrlExtractorConfiguration getInstance() {
        if (instance == null) {
            instance = new ApiEndpointUrlExtractorConfiguration();
        }
        return instance;
    }

    public static void setInstance(ApiEndpointUrlExtractorConfiguration instance) {
        ApiEndpointUrlExtractorConfiguration.instance = instance;
    }

    public String getRudderServiceUrl() {
        return rudderServiceUrl;
    }

    public void setRudderServiceUrl(String rudderServiceUrl) {
        this.rudderServiceUrl = rudderServiceUrl;
    }

    public boolean isDomainCacheEnabled() {
        return domainCacheEnabled;
    }

    public void setDomainCacheEnabled(boolean domainCacheEnabled) {
        this.domainCacheEnabled = domainCacheEnabled;
    }

    public long getDomainCacheTimeout() {
        return domainCacheTimeout;
    }

    public void setDomainCacheTimeout(long domainCacheTimeout) {
        this.domainCacheTimeout = domainCacheTimeout;
    }
}
