/*
 * Stand-in for the API manager host's VHost: a host name a gateway environment serves.
 */
package org.wso2.carbon.apimgt.api.model;

public class VHost {

    private final String host;

    public VHost(String host) {
        this.host = host;
    }

    public String getHost() {
        return host;
    }
}
