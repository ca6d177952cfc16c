/*
 * Stand-in for the API manager host's EndpointUrl: one endpoint URL of an API with its parts.
 */
package org.wso2.carbon.apimgt.api.model.endpointurlextractor;

public class EndpointUrl {

    private final String url;
    private final String host;
    private final String context;
    private final String protocol;
    private final boolean isDefaultVersion;

    public EndpointUrl(String url, String host, String context, String protocol, boolean isDefaultVersion) {
        this.url = url;
        this.host = host;
        this.context = context;
        this.protocol = protocol;
        this.isDefaultVersion = isDefaultVersion;
    }

    public String getUrl() {
        return url;
    }
}
