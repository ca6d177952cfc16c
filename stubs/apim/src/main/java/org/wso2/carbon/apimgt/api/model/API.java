/*
 * Stand-in for the API manager host's API model: an API with its identifier, UUID, organization,
 * scopes and additional properties.
 */
package org.wso2.carbon.apimgt.api.model;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.simple.JSONObject;

public class API {

    private final APIIdentifier id;
    private JSONObject additionalProperties = new JSONObject();
    private String organization;
    private String uuid;
    private Set<Scope> scopes = new LinkedHashSet<>();

    public API(APIIdentifier id) {
        this.id = id;
    }

    public APIIdentifier getId() {
        return id;
    }

    public JSONObject getAdditionalProperties() {
        return additionalProperties;
    }

    public void setAdditionalProperties(JSONObject additionalProperties) {
        this.additionalProperties = additionalProperties;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Set<Scope> getScopes() {
        return scopes;
    }

    public void setScopes(Set<Scope> scopes) {
        this.scopes = scopes;
    }
}
