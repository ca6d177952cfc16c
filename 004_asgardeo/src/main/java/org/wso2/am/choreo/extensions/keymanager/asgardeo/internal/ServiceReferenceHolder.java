/*
 * Process-wide singleton that holds the bound configuration service and the configuration taken
 * from it at bind time. Readers get that cached configuration rather than asking the service
 * again.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.internal;

import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;

public class ServiceReferenceHolder {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ServiceReferenceHolder instance = new ServiceReferenceHolder();

    private ChoreoExtensionConfigurationService choreoExtensionConfigurationService;

    private ChoreoExtensionConfiguration choreoExtensionConfiguration;

    private ServiceReferenceHolder() {

    }

    public static ServiceReferenceHolder getInstance() {

        return instance;
    }

    public ChoreoExtensionConfigurationService getChoreoExtensionConfigurationService() {

        return choreoExtensionConfigurationService;
    }

    public void setChoreoExtensionConfigurationService(
            ChoreoExtensionConfigurationService choreoExtensionConfigurationService) {

        this.choreoExtensionConfigurationService = choreoExtensionConfigurationService;
        // The configuration is read only here; setting null clears the service but keeps the
        // previous configuration.
        if (this.choreoExtensionConfigurationService != null) {
            this.choreoExtensionConfiguration = choreoExtensionConfigurationService.getChoreoExtensionConfiguration();
        }
    }

    public ChoreoExtensionConfiguration getChoreoExtensionConfiguration() {
        return choreoExtensionConfiguration;
    }
}
