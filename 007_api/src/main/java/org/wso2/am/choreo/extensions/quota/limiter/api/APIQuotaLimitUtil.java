/*
 * Counts an organization's standard APIs, meaning those without an "applicationId" additional
 * property. It uses the logged-in user's API provider to run one paginated search of up to 5000
 * APIs, sorted by creation time in ascending order. Each API with an empty additional-properties
 * object is counted directly. Every other API goes to isStandardAPI, which counts it unless the
 * key is present. If getting the provider or running the search fails, the error is logged and the
 * method returns 0.
 */
package org.wso2.am.choreo.extensions.quota.limiter.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.simple.JSONObject;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.APIProvider;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.rest.api.common.RestApiCommonUtil;

/**
 * Utility class for API resource quota limiting.
 */
public class APIQuotaLimitUtil {
    private static final Log logger = LogFactory.getLog(APIQuotaLimitUtil.class);

    /**
     * Get the standard API count available for the organization.
     */
    public static int getStandardAPICount(String organizationId) {
        int standardAPICount = 0;
        // One page is requested at offset 0, and no later offsets are fetched, so the count covers
        // at most 5000 APIs.
        int searchLimit = 5000;
        int offset = 0;
        List<API> allAPIs = new ArrayList<>();
        try {
            APIProvider apiProvider = RestApiCommonUtil.getLoggedInUserProvider();

            long startTime = System.currentTimeMillis();
            Map<String, Object> result = apiProvider.searchPaginatedAPIs("", organizationId, offset,
                    searchLimit, "createdTime", "asc");
            long currentTime = System.currentTimeMillis();
            logger.debug("Paginated API search time for orgId: " + organizationId + " is " + (currentTime - startTime)
                    + " ms.");
            Set<API> apis = (Set<API>) result.get("apis");

            allAPIs.addAll(apis);
            // A null additional-properties object skips the first branch and reaches
            // isStandardAPI, which counts it. For example, APIs with {}, null and
            // {"applicationId": ...} give a count of 2.
            for (int i = 0; i < allAPIs.size(); i++) {
                if (allAPIs.get(i).getAdditionalProperties() != null
                        && allAPIs.get(i).getAdditionalProperties().size() == 0) {
                    standardAPICount++;
                } else {
                    if (isStandardAPI(allAPIs, i)) {
                        standardAPICount++;
                    }
                }
            }
            return standardAPICount;
        } catch (APIManagementException e) {
            logger.error("Error occurred while obtaining standard API count.", e);
        }
        return standardAPICount;
    }

    /**
     * Returns false only when the API at the given index has an "applicationId" key. Null
     * properties, or properties holding only other keys, are treated as standard.
     */
    private static boolean isStandardAPI(List<API> allAPIs, int apiArrayIndex) {
        JSONObject jsonObject = allAPIs.get(apiArrayIndex).getAdditionalProperties();
        // The debug text, including the API name lookup, is built only when debug logging is on.
        if (logger.isDebugEnabled()) {
            logger.debug("Additional Properties in API " + allAPIs.get(apiArrayIndex).getId().getApiName() + " = " + jsonObject);
        }
        if (jsonObject != null && jsonObject.containsKey("applicationId")) {
            return false;
        }
        return true;
    }

}
