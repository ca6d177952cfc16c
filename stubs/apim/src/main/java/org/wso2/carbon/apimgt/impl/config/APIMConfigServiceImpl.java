/*
 * Stand-in for the API manager host's APIMConfigServiceImpl: the host keeps no tenant
 * configuration of its own, so a subclass must serve it.
 */
package org.wso2.carbon.apimgt.impl.config;

import org.wso2.carbon.apimgt.api.APIManagementException;

public class APIMConfigServiceImpl implements APIMConfigService {

    @Override
    public String getTenantConfig(String organization) throws APIManagementException {
        throw new APIManagementException("No tenant configuration for " + organization);
    }
}
