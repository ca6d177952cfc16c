/*
 * Keeps the Choreo extension configuration service, and its configuration, in one shared instance
 * so code without OSGi access can reach them. ChoreoExtensionComponent sets the service on
 * activation and clears it on deactivation. Setting a non-null service also caches its
 * configuration object.
 */
package org.wso2.am.choreo.extensions.core.internal;

import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;

/**
 * ServiceReferenceHolder for Choreo Extension Component.
 */
public class ServiceReferenceHolder {
    /**
     * Created eagerly when the class loads, and no access is synchronized.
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

    public void setChoreoExtensionConfigurationService(ChoreoExtensionConfigurationService
                                                               choreoExtensionConfigurationService) {

        this.choreoExtensionConfigurationService = choreoExtensionConfigurationService;
        // On null input only the service is cleared, so the configuration cached by an earlier
        // call is still returned afterwards.
        if (choreoExtensionConfigurationService != null) {
            this.choreoExtensionConfiguration = choreoExtensionConfigurationService
                    .getChoreoExtensionConfiguration();
        }
    }

    public ChoreoExtensionConfiguration getChoreoExtensionConfiguration() {

        // This stays null until a non-null service has been set at least once.
        return choreoExtensionConfiguration;
    }
}
