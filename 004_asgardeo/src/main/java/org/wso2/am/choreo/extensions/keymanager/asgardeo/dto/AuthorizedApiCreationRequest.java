package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.List;

/**
 * Body that authorizes an API resource to an application with the named permissions.
 */
public class AuthorizedApiCreationRequest {

    private String apiId;
    private List<String> permissions;

    public void setApiId(String apiId) {

        this.apiId = apiId;
    }

    public void setPermissions(List<String> permissions) {

        this.permissions = permissions;
    }
}
