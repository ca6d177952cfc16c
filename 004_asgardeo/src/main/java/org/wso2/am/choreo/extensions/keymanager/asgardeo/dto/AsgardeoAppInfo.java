/*
 * Holds one application's id and name. There are no setters or getters here, so toString is the
 * only member that exposes either value.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * One entry of an Asgardeo application list.
 */
public class AsgardeoAppInfo {

    private String id;
    private String name;

    @Override
    public String toString() {

        return "AsgardeoAppInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
