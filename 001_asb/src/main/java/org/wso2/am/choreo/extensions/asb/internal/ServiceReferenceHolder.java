/*
 * Eagerly created singleton shared by the bundle's classes. It stores the bound configuration
 * service and a configuration snapshot read from that service when it is set.
 */
package org.wso2.am.choreo.extensions.asb.internal;

import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;

public class ServiceReferenceHolder {

    private static ServiceReferenceHolder instance = new ServiceReferenceHolder();

    private ChoreoExtensionConfigurationService choreoExtensionConfigurationService;

    /**
     * This is null until the first non-null service is set, and it is afterwards replaced only by
     * another non-null set.
     */
    private ChoreoExtensionConfiguration choreoExtensionConfiguration;

    private ServiceReferenceHolder() {
    }

    public static ServiceReferenceHolder getInstance() {
        return instance;
    }

    public ChoreoExtensionConfigurationService getChoreoExtensionConfigurationService() {
        return choreoExtensionConfigurationService;
    }

    public void setChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService cecService) {
        this.choreoExtensionConfigurationService = cecService;
        // A null argument clears the service field but skips this refresh, so the getter still
        // returns the last snapshot.
        if (cecService != null) {
            this.choreoExtensionConfiguration = cecService.getChoreoExtensionConfiguration();
        }
    }

    public ChoreoExtensionConfiguration getChoreoExtensionConfiguration() {
        return choreoExtensionConfiguration;
    }
}
