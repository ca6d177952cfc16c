/*
 * Exposes the Choreo extension configuration to code that holds a reference to this service.
 */
package org.wso2.am.choreo.extensions.core;

public interface ChoreoExtensionConfigurationService {
    ChoreoExtensionConfiguration getChoreoExtensionConfiguration();
}
