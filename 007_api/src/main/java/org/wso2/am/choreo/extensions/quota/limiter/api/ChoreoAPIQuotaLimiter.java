/*
 * Decides whether an API-creating request is quota limited by asking a remote gRPC rate-limit
 * service. getQuotaLimitStatus first filters by HTTP method and path through getToBeQuotaLimited.
 * For plain creation and OpenAPI import, that check reads the request payload and leaves out APIs
 * tied to an application. For requests that pass, it counts the organization's standard APIs with
 * APIQuotaLimitUtil, then sends the org ID, that count and the resource type "api:regular" over a
 * blocking stub. The stub is the only shared state. It is built once per instance, either from the
 * configured host and port or from a channel the caller supplies.
 */
package org.wso2.am.choreo.extensions.quota.limiter.api;

import io.grpc.ManagedChannel;
import io.grpc.ManagedChannelBuilder;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.wso2.am.choreo.extensions.core.APIQuotaLimiterConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.quota.limiter.api.choreo.apis.Limiter;
import org.wso2.am.choreo.extensions.quota.limiter.api.choreo.apis.RateLimitServiceGrpc;
import org.wso2.am.choreo.extensions.quota.limiter.api.internal.ServiceReferenceHolder;
import org.wso2.carbon.apimgt.api.quotalimiter.ResourceQuotaLimiter;
import org.wso2.carbon.apimgt.rest.api.publisher.v1.dto.APIDTO;
import org.wso2.carbon.apimgt.rest.api.publisher.v1.dto.APIInfoAdditionalPropertiesMapDTO;

/**
 * Quota limiter for API resources.
 */
public class ChoreoAPIQuotaLimiter implements ResourceQuotaLimiter {

    private static final Log logger = LogFactory.getLog(ChoreoAPIQuotaLimiter.class);

    /**
     * Blocking stub shared by every check. Each call waits on the calling thread for the server's
     * reply.
     */
    private RateLimitServiceGrpc.RateLimitServiceBlockingStub apiLimiterStub;

    /**
     * Reads the quota-limiter host and port through ServiceReferenceHolder, so the extension
     * configuration service must be registered before this constructor runs.
     */
    public ChoreoAPIQuotaLimiter() {
        ChoreoExtensionConfiguration choreoExtensionConfig = ServiceReferenceHolder.getInstance()
                .getChoreoExtensionConfigurationService().getChoreoExtensionConfiguration();
        APIQuotaLimiterConfiguration apiQuotaLimiterConfiguration = choreoExtensionConfig
                .getApiQuotaLimiterConfiguration();
        // usePlaintext opens the channel without TLS.
        ManagedChannel channel = ManagedChannelBuilder.forAddress(apiQuotaLimiterConfiguration
                        .getQuotaLimitServiceHostName(), apiQuotaLimiterConfiguration.getQuotaLimitServicePort())
                .usePlaintext().build();
        logger.debug("Initializing blocking quota limiter client stub");
        apiLimiterStub = RateLimitServiceGrpc.newBlockingStub(channel);
    }

    /**
     * Wraps a channel the caller supplies, for example an in-process one, instead of reading
     * configuration.
     */
    public ChoreoAPIQuotaLimiter(ManagedChannel channel) {
        apiLimiterStub = RateLimitServiceGrpc.newBlockingStub(channel);
    }

    @Override
    public boolean getQuotaLimitStatus(String orgID, String httpMethod, String pathToMatch,
                                       Map<String, Object> properties) {
        // Only POST requests on one of the four creation paths reach the remote service; every
        // other request returns false with no remote call. The existing API count is taken just
        // before the request is sent, so the service sees the number of APIs at that moment.
        if (httpMethod.equals("POST") && getToBeQuotaLimited(pathToMatch, properties)) {
            int existingApiCount = getExistingCount(orgID);
            long gRPCRequestStartTime = System.currentTimeMillis();
            if (logger.isDebugEnabled()) {
                logger.debug("Sending request to quota limiter orgId: " +
                        orgID);
            }
            // A failed blocking gRPC call throws StatusRuntimeException, which is not caught here
            // and propagates to the caller.
            boolean isQuotaLimited = getQuotaLimitServiceResponse(orgID, existingApiCount);
            long currentTime = System.currentTimeMillis();

            if (logger.isDebugEnabled()) {
                logger.debug("API quota limit gRPC request processing completed. (orgID: " + orgID
                        + " existing API count: " + existingApiCount
                        + "). Request "
                        + " processing time: " + (currentTime - gRPCRequestStartTime) + " ms.");
            }
            return isQuotaLimited;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Unsupported request received. method:path " + httpMethod + ':' + pathToMatch);
        }
        return false;
    }

    /**
     * Builds the request with the fixed resource type "api:regular" and returns the server's
     * isRateLimited flag unchanged as the limit status.
     */
    boolean getQuotaLimitServiceResponse(String orgID, int existingCount) {
        Limiter.GetRateLimitRequest rateLimitRequest = Limiter.GetRateLimitRequest.newBuilder()
                .setOrgId(orgID)
                .setExistingCount(existingCount)
                .setResourceType("api:regular")
                .build();

        Limiter.GetRateLimitResponse rateLimitResponse = apiLimiterStub.getRateLimitStatus(rateLimitRequest);
        return rateLimitResponse.getIsRateLimited();
    }

    private int getExistingCount(String orgID) {
        return APIQuotaLimitUtil.getStandardAPICount(orgID);
    }

    /**
     * Paths must match exactly, so forms like "/apis/" or "/apis?x" never qualify.
     * "requestPayload" is dereferenced only for "/apis" and "/apis/import-openapi", so for those
     * two paths it must hold a non-null List. For example, POST "/apis/copy-api" qualifies
     * whatever the payload, while POST "/apis" with an APIDTO carrying an "application" entry does
     * not.
     */
    private boolean getToBeQuotaLimited(String pathToMatch, Map<String, Object> properties) {
        List payload = (List) properties.get("requestPayload");
        boolean isCreateAPI = "/apis".equals(pathToMatch);
        boolean isCreateVersion = "/apis/copy-api".equals(pathToMatch);
        boolean isImportAPI = "/apis/import-openapi".equals(pathToMatch);
        boolean isServiceCatalogAPI = "/apis/import-service".equals(pathToMatch);
        boolean isStandardCreateAPI = true;
        if (isCreateAPI) {
            isStandardCreateAPI = getIsStandardAPI(payload);
        }
        boolean isStandardImportAPI = true;
        if (isImportAPI) {
            isStandardImportAPI = getIsStandardImportAPI(payload);
        }
        // Version copies and service-catalog imports are always subject to the quota. Plain
        // creation and OpenAPI import are subject only when their payload is standard.
        if ((isCreateAPI && isStandardCreateAPI) || isCreateVersion ||
                (isImportAPI && isStandardImportAPI) || isServiceCatalogAPI) {
            return true;
        }
        return false;
    }

    /**
     * Any APIDTO entry whose additional-properties map has a non-null "application" value makes
     * the whole payload non-standard. Entries of other types are ignored, and an empty list stays
     * standard. The map must be non-null, because size() is called on it.
     */
    private boolean getIsStandardAPI(List payload) {
        boolean isStandardAPI = true;
        for (int i = 0; i < payload.size(); i++) {
            if (payload.get(i) instanceof APIDTO) {
                APIDTO createdAPI = (APIDTO) payload.get(i);
                Map<String, APIInfoAdditionalPropertiesMapDTO> additionalPropertiesMap = createdAPI.getAdditionalPropertiesMap();
                if (additionalPropertiesMap.size() > 0 && additionalPropertiesMap.get("application") != null) {
                    isStandardAPI = false;
                }
            }
        }
        return isStandardAPI;
    }

    /**
     * Parses only string entries that start with "{" after trimming and mention
     * "additionalPropertiesMap". An entry such as {"additionalPropertiesMap":{"application":{}}}
     * makes the result false. A parse failure is logged and that entry counts as standard. Entries
     * that are not strings are logged as errors and skipped, and an empty list returns true.
     */
    private boolean getIsStandardImportAPI(List payload) {
        JSONParser parser = new JSONParser();
        boolean isStandardAPIImport = true;
        for (int i = 0; i < payload.size(); i++) {
            if (payload.get(i) instanceof String) {
                String payloadValue = (String) payload.get(i);
                // The substring check is a cheap filter that avoids parsing payloads which cannot
                // contain the map.
                if (payloadValue != null && payloadValue.trim().startsWith("{") &&
                        payloadValue.contains("additionalPropertiesMap")) {
                    try {
                        JSONObject json = (JSONObject) parser.parse(payloadValue);
                        if (json != null) {
                            JSONObject additionalPropJSON = (JSONObject) json.get("additionalPropertiesMap");
                            if (additionalPropJSON != null) {
                                JSONObject applicationJSON = (JSONObject) additionalPropJSON.get("application");
                                if (applicationJSON != null) {
                                    isStandardAPIImport = false;
                                }
                            }
                        }
                    } catch (ParseException e) {
                        logger.error("Error occurred while parsing JSON string.", e);
                    }
                }
            } else {
                logger.error("Incorrect payload string received to validate for standard import API.");
            }
        }
        return isStandardAPIImport;
    }
}
