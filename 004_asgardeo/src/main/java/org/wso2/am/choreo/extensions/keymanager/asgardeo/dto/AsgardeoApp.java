package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * An Asgardeo application as the application management API returns it; only its id and name are read.
 */
public class AsgardeoApp {

    private String id;
    private String name;

    public String getId() {

        return id;
    }

    public String getName() {

        return name;
    }
}
