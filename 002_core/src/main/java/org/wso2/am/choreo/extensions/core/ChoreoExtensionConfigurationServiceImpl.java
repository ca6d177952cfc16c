/*
 * Serves the one ChoreoExtensionConfiguration given to its constructor. Every call returns that
 * same object, so changes made through it are seen by all callers.
 */
package org.wso2.am.choreo.extensions.core;

public class ChoreoExtensionConfigurationServiceImpl implements ChoreoExtensionConfigurationService {
    private final ChoreoExtensionConfiguration configuration;

    public ChoreoExtensionConfigurationServiceImpl(ChoreoExtensionConfiguration configuration) {
        this.configuration = configuration;
    }

    @Override
    public ChoreoExtensionConfiguration getChoreoExtensionConfiguration() {
        return configuration;
    }
}
