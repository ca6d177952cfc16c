/*
 * Keeps one shared copy of the configuration service and the configuration read from it, so the
 * OSGi component can pass them to other code in the package. Setting a non-null service also reads
 * and caches its configuration at that moment. Readers then get that cached copy rather than
 * asking the service again.
 */
package org.wso2.am.choreo.extensions.quota.limiter.api.internal;

import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationService;

public class ServiceReferenceHolder {

    /**
     * Created eagerly when the class loads, so getInstance never returns null; the fields are not
     * volatile and access is not synchronized.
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

        // Setting null clears only the service. The configuration from the last bind is kept, and
        // it stays null if nothing has been bound yet.
        if (choreoExtensionConfigurationService != null) {
            choreoExtensionConfiguration = choreoExtensionConfigurationService.getChoreoExtensionConfiguration();
        }
    }

    public ChoreoExtensionConfiguration getChoreoExtensionConfiguration() {

        return choreoExtensionConfiguration;
    }
}
