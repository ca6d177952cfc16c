/*
 * Stand-in for the API manager host's OAuthAppRequest: the OAuth application info a key manager gets.
 */
package org.wso2.carbon.apimgt.api.model;

public class OAuthAppRequest {

    private OAuthApplicationInfo oAuthApplicationInfo;

    public OAuthApplicationInfo getOAuthApplicationInfo() {
        return oAuthApplicationInfo;
    }

    public void setOAuthApplicationInfo(OAuthApplicationInfo oAuthApplicationInfo) {
        this.oAuthApplicationInfo = oAuthApplicationInfo;
    }
}
