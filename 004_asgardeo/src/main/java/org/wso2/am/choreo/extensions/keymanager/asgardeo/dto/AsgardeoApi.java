package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * An API resource as the Asgardeo authz API returns it; only its id is read.
 */
public class AsgardeoApi {

    private String id;

    public String getId() {

        return id;
    }
}
