/*
 * Stand-in for the API manager host's TokenInfo: a token endpoint's JSON answer.
 */
package org.wso2.carbon.apimgt.impl.kmclient.model;

import com.google.gson.annotations.SerializedName;

public class TokenInfo {

    @SerializedName("access_token")
    private String token;
    @SerializedName("expires_in")
    private long expiry;
    @SerializedName("scope")
    private String scope;

    public String getToken() {
        return token;
    }

    public long getExpiry() {
        return expiry;
    }

    public String getScope() {
        return scope;
    }
}
