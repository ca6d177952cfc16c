/*
 * Keeps a process-wide singleton holding the bound configuration service together with the
 * configuration read from it at bind time. Callers get the one instance through getInstance, and
 * the configuration is captured once, inside the service setter, rather than fetched on each read.
 */
package org.wso2.am.choreo.extensions.devportal.endpointurlextractor.internal;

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

        // Passing null clears only the service; the configuration field is overwritten solely by a
        // non-null service.
        if (choreoExtensionConfigurationService != null) {
            this.choreoExtensionConfiguration =
                    choreoExtensionConfigurationService.getChoreoExtensionConfiguration();
        }
    }

    /**
     * Returns null until a non-null service has been set, and afterwards the snapshot from the
     * most recent one.
     */
    public ChoreoExtensionConfiguration getChoreoExtensionConfiguration() {
        return choreoExtensionConfiguration;
    }
}
