/*
 * Stand-in for the API manager host's APIMConfigService: serves a tenant's configuration.
 */
package org.wso2.carbon.apimgt.impl.config;

import org.wso2.carbon.apimgt.api.APIManagementException;

public interface APIMConfigService {

    String getTenantConfig(String organization) throws APIManagementException;
}
