/*
 * Keeps one static instance that holds the APIManagerConfigurationService and the provider's
 * config map. Each setter stores the reference as given, and each getter returns null until its
 * setter has run.
 */
package org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.internal;

import java.util.Map;

import org.wso2.carbon.apimgt.impl.APIManagerConfigurationService;

public class ServiceReferenceHolder {

    private static final ServiceReferenceHolder instance = new ServiceReferenceHolder();
    /**
     * Holds the caller's own map rather than a copy.
     */
    private Map<String, String> configs = null;
    private APIManagerConfigurationService apiManagerConfigurationService;

    public static ServiceReferenceHolder getInstance() {

        return instance;
    }

    public APIManagerConfigurationService getAPIManagerConfigurationService() {

        return apiManagerConfigurationService;
    }

    public void setAPIManagerConfigurationService(APIManagerConfigurationService amcService) {

        this.apiManagerConfigurationService = amcService;
    }

    public Map<String, String> getOperationPolicyProviderConfigs() {
        return configs;
    }

    public void setOperationPolicyProviderConfigs(Map<String, String> operationPolicyProviderConfigs) {
        configs = operationPolicyProviderConfigs;
    }
}
