package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.List;

/**
 * Body that renames an API resource, adds permissions and deletes permissions by id.
 */
public class AsgardeoApiUpdateRequest {

    private String displayName;
    private List<Permission> addedPermissions;
    private List<String> deletedPermissions;

    public void setDisplayName(String displayName) {

        this.displayName = displayName;
    }

    public void setAddedPermissions(List<Permission> addedPermissions) {

        this.addedPermissions = addedPermissions;
    }

    public void setDeletedPermissions(List<String> deletedPermissions) {

        this.deletedPermissions = deletedPermissions;
    }
}
