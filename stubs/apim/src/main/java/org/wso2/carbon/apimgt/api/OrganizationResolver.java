/*
 * Stand-in for the API manager host's OrganizationResolver: finds the organization of a request
 * and its tenant.
 */
package org.wso2.carbon.apimgt.api;

import java.util.Map;

public interface OrganizationResolver {

    String resolve(Map<String, Object> properties) throws APIManagementException;

    int getTenantId(String organizationId) throws APIManagementException;
}
