/*
 * Resolves the endpoint URLs the developer portal shows for an API in a gateway environment by
 * overriding two hooks of the base extractor. getHostInfoForEnv first asks the rudder service over
 * HTTP for gateway custom domains that match the environment, optionally through a cache keyed by
 * org id and environment. When none come back, it falls back to the vhost of the revision
 * deployment marked for the devportal. getEndpointUrlsForHost then builds http/https or ws/wss
 * URLs per host, prefixing non-custom hosts with the org id taken from the first context segment
 * and dropping that segment from the path.
 */
package org.wso2.am.choreo.extensions.devportal.endpointurlextractor;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.cache.Cache;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.wso2.am.choreo.extensions.core.ApiEndpointUrlExtractorConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoCacheProvider;
import org.wso2.am.choreo.extensions.devportal.endpointurlextractor.internal.ServiceReferenceHolder;
import org.wso2.carbon.apimgt.api.APIConsumer;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.APIMgtResourceNotFoundException;
import org.wso2.carbon.apimgt.api.model.APIRevisionDeployment;
import org.wso2.carbon.apimgt.api.model.ApiTypeWrapper;
import org.wso2.carbon.apimgt.api.model.Environment;
import org.wso2.carbon.apimgt.api.model.VHost;
import org.wso2.carbon.apimgt.api.model.endpointurlextractor.EndpointUrl;
import org.wso2.carbon.apimgt.api.model.endpointurlextractor.HostInfo;
import org.wso2.carbon.apimgt.impl.APIEndpointUrlExtractorImpl;
import org.wso2.carbon.apimgt.impl.APIManagerFactory;
import org.wso2.carbon.apimgt.impl.utils.APIUtil;
import org.wso2.carbon.apimgt.impl.utils.VHostUtils;

/**
 * APIEndpointUrlExtractor implementation for Choreo.
 */
public class ChoreoAPIEndpointUrlExtractorImpl extends APIEndpointUrlExtractorImpl {
    /**
     * Receives the cache hit/miss debug lines and the rudder call errors.
     */
    private static final Log log = LogFactory.getLog(ChoreoAPIEndpointUrlExtractorImpl.class);

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<HostInfo> getHostInfoForEnv(ApiTypeWrapper api, String organization,
                                               String environmentName) throws APIManagementException {
        // Both branches below only append to this list, so the caller gets custom domains or a
        // single vhost, never a mix.
        List<HostInfo> hostInfos = new ArrayList<>();
        APIConsumer apiConsumer = APIManagerFactory.getInstance().getLoggedInUserConsumer();

        // The org id comes from the API context's first segment, not from the organization
        // parameter; for context "/acme/orders/1.0" it is "acme". An empty result here, whether
        // there are no domains, no configuration or a failed call, selects the vhost fallback.
        List<HostInfo> hostInfoFromCustomDomains =
                new ArrayList<>(getHostInfoFromCustomDomains(extractOrgIdFromContext(api.getContext()), environmentName));
        // Check if custom domain is available
        if (hostInfoFromCustomDomains.size() > 0) {
            // If custom domain is available, return the host info with custom domain
            hostInfos.addAll(hostInfoFromCustomDomains);
        } else {
            // If custom domain is not available, return the host info
            Map<String, Environment> allEnvironments = APIUtil.getEnvironments(organization);
            // Environments are looked up within the given organization; an unknown name fails with
            // a not-found exception instead of producing URLs.
            Environment environment = allEnvironments.get(environmentName);
            if (environment == null) {
                throw new APIMgtResourceNotFoundException("Could not find provided environment '" +
                        environmentName + "'");
            }

            // Here we need to set the revision's Vhost endpoints not the default vhost. So get the vhost from the revision
            String host = "";
            // The loop keeps no early exit, so when several deployments are shown on the devportal
            // for this environment the last one's vhost wins. If none match, host stays the empty
            // string and that is what VHostUtils receives.
            List<APIRevisionDeployment> revisionDeployments = apiConsumer
                    .getAPIRevisionDeploymentListOfAPI(api.getUuid());
            for (APIRevisionDeployment revisionDeployment: revisionDeployments) {
                if (revisionDeployment.isDisplayOnDevportal() && StringUtils.equals(
                        revisionDeployment.getDeployment(), environmentName)) {
                    host = revisionDeployment.getVhost();
                }
            }
            VHost vHostFromEnvironment = VHostUtils.getVhostFromEnvironment(environment, host);
            // Marked as not a custom domain, so getEndpointUrlsForHost later prefixes the org id
            // to this host.
            hostInfos.add(new HostInfo(vHostFromEnvironment.getHost(), false));
        }
        return hostInfos;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected List<EndpointUrl> getEndpointUrlsForHost(ApiTypeWrapper api, String organization,
                                                       HostInfo hostInfo) throws APIManagementException {
        List<EndpointUrl> endpointUrls = new ArrayList<>();

        String context = api.getContext();
        Boolean isDefaultVersion = false;
        Boolean isCustomDomain = hostInfo.isCustomDomain();
        // For the default version the trailing "/version" is cut from the context, e.g.
        // "/acme/orders/1.0" with version "1.0" becomes "/acme/orders". The version is used as a
        // regex, so its dots match any character.
        if (api.getIsDefaultVersion() != null && api.getIsDefaultVersion()) {
            context = context.replaceAll("/" + api.getVersion() + "$", "");
            isDefaultVersion = true;
        }
        // WebSocket APIs and GraphQL APIs with subscriptions get only ws/wss URLs; every other
        // type gets http/https URLs filtered by its transports.
        boolean isWs = StringUtils.equalsIgnoreCase("WS", api.getType());
        boolean isGQLSubscription = StringUtils.equalsIgnoreCase("GRAPHQL", api.getType()) &&
                api.isGraphQLSubscriptionsAvailable();
        // Custom domains are served without the tenant path, so any "/t/{organization}" part is
        // removed from the context.
        if (hostInfo.isCustomDomain()) {
            context = context.replace("/t/" + organization, "");
        }

        //  if api type is not WS and not GQL subscription then generate HTTP/HTTPS Urls and append to final list
        if (!isWs && !isGQLSubscription) {
            // Transports are split on commas without trimming, so an entry like " https" with a
            // leading space would not match here.
            if (List.of(api.getTransports().split(",")).contains("http")) {
                String httpHost = hostInfo.getHost();
                String httpUrl = getUpdatedUrl("http", httpHost, context, isCustomDomain);
                endpointUrls.add(new EndpointUrl(httpUrl, getUpdatedHost(httpHost, context, isCustomDomain),
                        getUpdatedContext(context), "http", isDefaultVersion));
            }
            if (List.of(api.getTransports().split(",")).contains("https")) {
                String httpsHost = hostInfo.getHost();
                String httpsUrl = getUpdatedUrl("https", httpsHost, context, isCustomDomain);
                endpointUrls.add(new EndpointUrl(httpsUrl, getUpdatedHost(httpsHost, context, isCustomDomain),
                        getUpdatedContext(context), "https", isDefaultVersion));
            }
        }

        // if api type is WS or GQL subscription then generate ws and wss urls and append to final list
        if (isWs || isGQLSubscription) {
            // Both ws and wss URLs are always added for these types, regardless of the API's
            // transports.
            String wsHost = hostInfo.getHost();
            String wsUrl = getUpdatedUrl("ws", wsHost, context, isCustomDomain);
            endpointUrls.add(new EndpointUrl(wsUrl, getUpdatedHost(wsHost, context, isCustomDomain),
                    getUpdatedContext(context), "ws", isDefaultVersion));

            String wssHost = hostInfo.getHost();
            String wssUrl = getUpdatedUrl("wss", wssHost, context, isCustomDomain);
            endpointUrls.add(new EndpointUrl(wssUrl, getUpdatedHost(wssHost, context, isCustomDomain),
                    getUpdatedContext(context), "wss", isDefaultVersion));
        }
        return endpointUrls;
    }

    /**
     * Composes protocol, the org-prefixed or custom host, and the context with its first segment
     * removed.
     */
    private String getUpdatedUrl(String protocol, String host, String context, Boolean isCustomDomain) {
        return protocol + "://" + getUpdatedHost(host, context, isCustomDomain) +
                getUpdatedContext(context);
    }

    /**
     * Custom domains are used as they are; other hosts become "{orgId}-{host}", e.g.
     * "acme-gw.host". An org id of "" still yields a leading "-".
     */
    private String getUpdatedHost(String host, String context, Boolean isCustomDomain) {
        String updatedHost = "";
        if (isCustomDomain) {
            updatedHost = host;
        } else {
            updatedHost = extractOrgIdFromContext(context) + "-" + host;
        }
        return updatedHost;
    }

    /**
     * Assumes the context starts with "/" and returns the text up to the second slash. A context
     * with no second slash, such as "/acme", gives the empty string.
     */
    private String extractOrgIdFromContext(String context) {
        int endIndex = context.indexOf("/", 1);
        String orgId = "";
        if (endIndex != -1) {
            orgId = context.substring(1, endIndex);
        }
        return orgId;
    }

    /**
     * Drops the first segment, so "/acme/orders" becomes "/orders". A single-segment context is
     * returned unchanged rather than emptied.
     */
    private String getUpdatedContext(String context) {
        int startIndex = context.indexOf("/", 1);
        if (startIndex != -1) {
            context = context.substring(startIndex);
        }
        return context;
    }

    /**
     * Returns an empty list when no extractor configuration is present, which makes the caller
     * fall back to the revision vhost.
     */
    private List<HostInfo> getHostInfoFromCustomDomains(String orgId, String environmentName) {
        List<HostInfo> hostInfos = new ArrayList<>();
        ApiEndpointUrlExtractorConfiguration apiEndpointUrlExtractorConfiguration =
                ServiceReferenceHolder.getInstance().getChoreoExtensionConfiguration()
                        .getApiEndpointUrlExtractorConfiguration();
        if (apiEndpointUrlExtractorConfiguration != null) {
            String rudderServiceUrl = apiEndpointUrlExtractorConfiguration.getRudderServiceUrl();
            boolean domainCacheEnabled = apiEndpointUrlExtractorConfiguration.isDomainCacheEnabled();
            // With the cache disabled, the rudder service is called on every lookup.
            if (!domainCacheEnabled) {
                List<JSONObject> customDomainsFromRudder = new ArrayList<>(
                        getCustomDomainsFromRudder(rudderServiceUrl, orgId, environmentName));
                for (JSONObject customDomainFromRudder : customDomainsFromRudder) {
                    String customDomain = (String) customDomainFromRudder.get("custom_domain");
                    hostInfos.add(new HostInfo(customDomain, true));
                }
            } else {
                Cache<String, List<HostInfo>> customDomainsCache = ChoreoCacheProvider.getCustomDomainCache();
                // The cache key is the org id and the environment name, because the rudder
                // response is filtered by the environment.
                String cacheKey = orgId + "/" + environmentName;
                // On a miss the fetched list is stored even when it is empty, so later lookups for
                // the same key reuse the empty result and do not call rudder again.
                if (!customDomainsCache.containsKey(cacheKey)) {
                    log.debug(
                            "Choreo custom domain cache missed for orgId " + orgId);
                    List<JSONObject> customDomainsFromRudder = new ArrayList<>(
                            getCustomDomainsFromRudder(rudderServiceUrl, orgId, environmentName));
                    for (JSONObject customDomainFromRudder : customDomainsFromRudder) {
                        String customDomain = (String) customDomainFromRudder.get("custom_domain");
                        hostInfos.add(new HostInfo(customDomain, true));
                    }
                    ChoreoCacheProvider.getCustomDomainCache().put(cacheKey, hostInfos);
                } else {
                    log.debug(
                            "Choreo custom domain cache hit for orgId " + orgId);
                    // On a hit the cached entries are copied into a new list, so the caller does
                    // not add to the cached list itself.
                    hostInfos.addAll(customDomainsCache.get(cacheKey));
                }
            }
        }
        return hostInfos;
    }

    private List<JSONObject> getCustomDomainsFromRudder(String rudderServiceUrl, String orgId, String environmentName) {
        List<JSONObject> customDomainsFromRudder = new ArrayList<>();
        // Asks only for gateway-type domains and scopes the request to the org id through the
        // x-organization-id header.
        URI uri = URI.create(rudderServiceUrl + "/api/v1/choreo/domains?type=gateway");
        HttpGet get = new HttpGet(uri);
        get.addHeader("x-organization-id", orgId);
        // Try-with-resources closes the client, and with it its connection pool, after this single
        // request.
        try (CloseableHttpClient client = createClient()) {
            HttpResponse response = client.execute(get);
            // The body is read as UTF-8 JSON and is expected to be an object holding a "data"
            // array; any other shape leaves the result empty.
            InputStream content = response.getEntity().getContent();
            JSONParser jsonParser = new JSONParser();
            Object resultObject = jsonParser.parse(new InputStreamReader(content, "UTF-8"));
            if (resultObject instanceof JSONObject) {
                JSONObject result = (JSONObject) resultObject;
                if (result.containsKey("data")) {
                    JSONArray data = (JSONArray) result.get("data");
                    log.debug("Choreo custom domain data retrieved from rudder for orgId " + orgId);
                    if (data.size() > 0) {
                        for (Object dataObject : data) {
                            if (dataObject instanceof JSONObject) {
                                JSONObject customDomainInfo = (JSONObject) dataObject;
                                // Keeps only entries tied to this environment that also carry a
                                // custom_domain value. The getHostInfoFromCustomDomains loops read
                                // that field from each kept entry.
                                if (customDomainInfo.containsKey("external_apim_env_name") &&
                                        customDomainInfo.get("external_apim_env_name")
                                                .equals(environmentName) && customDomainInfo
                                        .containsKey("custom_domain")) {
                                    log.debug("Choreo custom domain info retrieved from rudder for environment "
                                            + environmentName);
                                    customDomainsFromRudder.add(customDomainInfo);
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException | ParseException e) {
            // Network and JSON parse failures are only logged. The result is still empty at that
            // point, so the caller falls back to the revision vhost.
            log.error("Error when calling internal rudder API ", e);
        }
        return customDomainsFromRudder;
    }

    /**
     * Builds a new pooled client for each rudder call, capped at five connections in total and per
     * route.
     */
    private CloseableHttpClient createClient() {
        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
        connManager.setDefaultMaxPerRoute(5);
        connManager.setMaxTotal(5);
        return HttpClients.custom()
                .setConnectionManager(connManager)
                .build();
    }
}
