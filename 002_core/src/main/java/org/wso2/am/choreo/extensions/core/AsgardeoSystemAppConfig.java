/*
 * Carries the client ID, client secret, token endpoint and authorization endpoint of an Asgardeo
 * system application as one immutable value. Each field is fixed by the constructor and only read
 * back through getters, with no null checks.
 */
package org.wso2.am.choreo.extensions.core;

public class AsgardeoSystemAppConfig {
    private final String clientId;
    private final String clientSecret;
    private final String tokenEndpoint;
    private final String authzEndpoint;

    public AsgardeoSystemAppConfig(String clientId, String clientSecret, String tokenEndpoint, String authzEndpoint) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.tokenEndpoint = tokenEndpoint;
        this.authzEndpoint = authzEndpoint;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public String getTokenEndpoint() {
        return tokenEndpoint;
    }

    public String getAuthzEndpoint() {
        return authzEndpoint;
    }
}
