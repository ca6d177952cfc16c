package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * A permission of an API resource: its id in Asgardeo, its name (the scope key) and display name.
 */
public class Permission {

    private String id;
    private String name;
    private String displayName;

    public String getId() {

        return id;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {

        this.name = name;
    }

    public void setDisplayName(String displayName) {

        this.displayName = displayName;
    }
}
