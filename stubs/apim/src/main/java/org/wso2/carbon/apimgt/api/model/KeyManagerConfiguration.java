/*
 * Stand-in for the API manager host's KeyManagerConfiguration: the parameters of a key manager and
 * its organization.
 */
package org.wso2.carbon.apimgt.api.model;

import java.util.HashMap;
import java.util.Map;

public class KeyManagerConfiguration {

    private final Map<String, Object> parameters = new HashMap<>();
    private String organization;

    public Object getParameter(String name) {
        return parameters.get(name);
    }

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
