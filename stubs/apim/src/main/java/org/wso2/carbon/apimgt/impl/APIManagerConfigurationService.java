/*
 * Stand-in for the API manager host's APIManagerConfigurationService: the service that serves the
 * host's configuration. The extensions only hold a reference to it.
 */
package org.wso2.carbon.apimgt.impl;

public interface APIManagerConfigurationService {
}
