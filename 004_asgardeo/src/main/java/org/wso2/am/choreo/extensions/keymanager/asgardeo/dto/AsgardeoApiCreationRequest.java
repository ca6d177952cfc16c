/*
 * Carries the body that creates an API resource in Asgardeo. It has only setters, so nothing in
 * this class reads the values back once they are set.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.List;

/**
 * Body that creates an API resource with its permissions in Asgardeo.
 */
public class AsgardeoApiCreationRequest {

    private String displayName;
    private String gwName;
    private String identifier;
    /**
     * Each permission here holds a name and a display name. Permission has no setter for its id,
     * so the id stays unset on permissions built through the shown setters.
     */
    private List<Permission> permissions;

    public void setDisplayName(String displayName) {

        this.displayName = displayName;
    }

    public void setGwName(String gwName) {

        this.gwName = gwName;
    }

    public void setIdentifier(String identifier) {

        this.identifier = identifier;
    }

    public void setPermissions(List<Permission> permissions) {

        this.permissions = permissions;
    }
}
