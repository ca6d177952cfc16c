/*
 * Stand-in for the API manager host's ResourceQuotaLimiter: the service the host asks before it
 * creates a resource whether the organization's quota is used up.
 */
package org.wso2.carbon.apimgt.api.quotalimiter;

import java.util.Map;

public interface ResourceQuotaLimiter {

    boolean getQuotaLimitStatus(String orgID, String httpMethod, String pathToMatch, Map<String, Object> properties);
}
