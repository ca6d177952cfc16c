/*
 * Stand-in for the API manager host's Scope: a key and a display name.
 */
package org.wso2.carbon.apimgt.api.model;

public class Scope {

    private String key;
    private String name;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
