/*
 * Stand-in for the API manager host's APIIdentifier: provider, name and version of an API, and its
 * UUID and organization.
 */
package org.wso2.carbon.apimgt.api.model;

public class APIIdentifier {

    private final String providerName;
    private final String apiName;
    private final String version;
    private String uuid;
    private String organization;

    public APIIdentifier(String providerName, String apiName, String version) {
        this.providerName = providerName;
        this.apiName = apiName;
        this.version = version;
    }

    public String getApiName() {
        return apiName;
    }

    public String getName() {
        return apiName;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }
}
