/*
 * Stand-in for the API manager host's ApiTypeWrapper: the API whose endpoint URLs are asked for.
 * transports is comma separated, e.g. "http,https".
 */
package org.wso2.carbon.apimgt.api.model;

/**
 * Built from plain values, unlike the host's wrapper, which takes an API or API product object and
 * reads these values from it.
 */
public class ApiTypeWrapper {

    private final String uuid;
    private final String context;
    private final String version;
    private final String type;
    private final String transports;
    private final Boolean isDefaultVersion;
    private final boolean graphQLSubscriptionsAvailable;

    public ApiTypeWrapper(String uuid, String context, String version, String type, String transports,
                          Boolean isDefaultVersion, boolean graphQLSubscriptionsAvailable) {
        this.uuid = uuid;
        this.context = context;
        this.version = version;
        this.type = type;
        this.transports = transports;
        this.isDefaultVersion = isDefaultVersion;
        this.graphQLSubscriptionsAvailable = graphQLSubscriptionsAvailable;
    }

    public String getUuid() {
        return uuid;
    }

    public String getContext() {
        return context;
    }

    public String getVersion() {
        return version;
    }

    public String getType() {
        return type;
    }

    public String getTransports() {
        return transports;
    }

    public Boolean getIsDefaultVersion() {
        return isDefaultVersion;
    }

    public boolean isGraphQLSubscriptionsAvailable() {
        return graphQLSubscriptionsAvailable;
    }
}
