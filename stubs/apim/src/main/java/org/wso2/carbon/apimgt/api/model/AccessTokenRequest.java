/*
 * Stand-in for the API manager host's AccessTokenRequest: client credentials and scopes of a token
 * request.
 */
package org.wso2.carbon.apimgt.api.model;

public class AccessTokenRequest {

    private String clientId;
    private String clientSecret;
    private String[] scope;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    public void setClientSecret(String clientSecret) {
        this.clientSecret = clientSecret;
    }

    public String[] getScope() {
        return scope;
    }

    public void setScope(String[] scope) {
        this.scope = scope;
    }
}
