/*
 * Names configuration keys and one cache name as string constants. They are grouped by the
 * settings classes in this package whose fields they match: token handling, Azure Service Bus and
 * organization cleanup, quota limiting, endpoint URL extraction, and an Asgardeo system
 * application.
 */
package org.wso2.am.choreo.extensions.core;

/**
 * Constants that are used in the Choreo extension configuration and the implementation.
 */
public final class ChoreoExtensionConstants {
    /**
     * These names match fields of TokenHandlerConfiguration and ChoreoServiceProvider.
     * AllowedClaims corresponds to tokenExchangeAllowedClaims.
     */
    public static final String CHOREO_TOKEN_HANDLER = "ChoreoTokenHandler";
    public static final String APP_SERVICE_URL = "AppServiceUrl";
    public static final String AUTHZ_SERVICE_URL = "AuthzServiceUrl";
    public static final String AUTHZ_SERVICE_ENABLED = "AuthzServiceEnabled";
    public static final String CHOREO_SERVICE_PROVIDERS = "ChoreoServiceProviders";
    public static final String CHOREO_SERVICE_PROVIDER = "ChoreoServiceProvider";
    public static final String CHOREO_CONTROL_PLANE_ORG_UUID = "ChoreoControlPlaneOrgUuid";
    public static final String CHOREO_TOKEN_EXCHANGE_ALLOWED_CLAIMS = "AllowedClaims";
    /**
     * These are keys for ChoreoAzureServiceBusConfiguration, where ReconnectInterval is held as a
     * Duration.
     */
    public static final String CHOREO_AZURE_SERVICE_BUS = "AzureServiceBus";
    public static final String CHOREO_AZURE_SERVICE_BUS_CONNECTION_STRING = "ConnectionString";
    public static final String CHOREO_AZURE_SERVICE_BUS_CONNECTION_DELAY = "ReconnectInterval";
    public static final String CHOREO_AZURE_SERVICE_BUS_CONNECTION_RETRY_COUNT = "ReconnectRetryCount";
    /**
     * These are keys for the nested ChoreoOrgCleanupConfiguration.
     */
    public static final String CHOREO_ORG_CLEANUP = "OrgCleanup";
    public static final String CHOREO_ORG_CLEANUP_REQUEST_TOPIC = "Topic";
    public static final String CHOREO_ORG_CLEANUP_SUBSCRIPTION = "Subscription";
    public static final String CHOREO_ORG_CLEANUP_RESPONSE_TOPIC = "ResultTopic";
    public static final String CHOREO_ORG_CLEANUP_EXECUTOR = "Executor";
    public static final String CHOREO_ORG_CLEANUP_WORKER_THREADS = "WorkerThreads";
    public static final String CHOREO_ORG_CLEANUP_ENABLED = "Enabled";
    /**
     * The lower-case clientId differs from AsgardeoConfig.CLIENT_ID, which is ClientId, so the two
     * constants cannot be swapped.
     */
    public static final String CLIENT_ID = "clientId";
    public static final String CHOREO_SP_SCOPES = "scopes";
    /**
     * These are keys for APIQuotaLimiterConfiguration, which holds the port as an int.
     */
    public static final String CHOREO_API_QUOTA_LIMITER = "ChoreoAPIQuotaLimiter";
    public static final String QUOTA_LIMIT_SERVICE_HOST_NAME = "QuotaLimitServiceHostName";
    public static final String QUOTA_LIMIT_SERVICE_PORT = "QuotaLimitServicePort";
    //org id to use per org connection
    public static final String CHOREO_ORG_ID = "OrgId";
    public static final String PER_ORG_CONNECTION = "PerOrgConnection";
    /**
     * These are keys for ApiEndpointUrlExtractorConfiguration, whose defaults are an enabled cache
     * and a timeout of 300.
     */
    public static final String API_ENDPOINT_URL_EXTRACTOR = "ApiEndpointUrlExtractor";
    public static final String RUDDER_SERVICE_URL = "RudderServiceUrl";
    public static final String DOMAIN_CACHE_ENABLED = "DomainCacheEnabled";
    public static final String DOMAIN_CACHE_TIMEOUT = "DomainCacheTimeout";
    /**
     * This is a cache name rather than a key: ChoreoCacheProvider uses it inside the
     * API_MANAGER_CACHE manager.
     */
    public static final String CUSTOM_DOMAIN_CACHE_NAME = "choreoCustomDomainCache";

    /**
     * Constants related to Asgardeo related configuration
     */
    public static final class AsgardeoConfig {
        /**
         * The four keys below match the constructor arguments of AsgardeoSystemAppConfig.
         */
        public static final String ASGARDEO_SYSTEM_APP = "AsgardeoSystemApp";
        public static final String CLIENT_ID = "ClientId";
        public static final String CLIENT_SECRET = "ClientSecret";
        public static final String TOKEN_ENDPOINT = "TokenEndpoint";
        public static final String AUTHZ_ENDPOINT = "AuthzEndpoint";
    }

}
