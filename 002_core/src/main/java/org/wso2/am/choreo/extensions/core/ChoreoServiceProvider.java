/*
 * Pairs a client ID with its scopes, which are split from one space-separated string.
 */
package org.wso2.am.choreo.extensions.core;

public class ChoreoServiceProvider {
    private final String clientId;
    private final String[] scopes;

    public ChoreoServiceProvider(String clientId, String scopeString) {
        this.clientId = clientId;
        // "a  b" yields [a, , b], and a null scope string throws NullPointerException.
        this.scopes = scopeString.split(" ");
    }

    public String getClientId() {
        return clientId;
    }

    public String[] getScopes() {
        return scopes;
    }
}
