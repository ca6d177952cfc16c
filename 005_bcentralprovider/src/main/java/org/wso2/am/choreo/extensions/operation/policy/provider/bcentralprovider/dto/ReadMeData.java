package org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.dto;

/**
 * Display name and description of a policy, as read from its package readme.
 */
public class ReadMeData {

    private String displayName;
    private String description;

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
