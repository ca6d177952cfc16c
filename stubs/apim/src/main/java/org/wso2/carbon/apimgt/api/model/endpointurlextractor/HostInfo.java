/*
 * Stand-in for the API manager host's HostInfo: a host to build endpoint URLs on, and whether it is
 * a custom domain.
 */
package org.wso2.carbon.apimgt.api.model.endpointurlextractor;

public class HostInfo {

    private final String host;
    private final boolean isCustomDomain;

    public HostInfo(String host, boolean isCustomDomain) {
        this.host = host;
        this.isCustomDomain = isCustomDomain;
    }

    public String getHost() {
        return host;
    }

    public boolean isCustomDomain() {
        return isCustomDomain;
    }
}
