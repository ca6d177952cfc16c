/*
 * Stand-in for the API manager host's AccessTokenInfo: an issued token, its scopes and validity.
 */
package org.wso2.carbon.apimgt.api.model;

public class AccessTokenInfo {

    private String accessToken;
    private String[] scope;
    private long validityPeriod;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String[] getScopes() {
        return scope;
    }

    public void setScope(String[] scope) {
        this.scope = scope;
    }

    public long getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(long validityPeriod) {
        this.validityPeriod = validityPeriod;
    }
}
