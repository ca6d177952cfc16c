/*
 * Mirrors the nested OIDC configuration shape. Grant types, callback URLs and allowed origins are
 * arrays next to a public-client flag, and AccessToken, RefreshToken, IDToken and PKCE are
 * separate objects. AsgardeoAppOIDC flattens some of these values and creates its nested objects
 * up front, but this class holds only what was set. InboundProtocolConfiguration carries one
 * instance.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.Arrays;

public class OIDC {

    /**
     * Arrays are kept by reference and are not copied.
     */
    private String[] grantTypes;
    /**
     * The nested objects start null, so check the results of getAccessToken, getRefreshToken,
     * getIdToken and getPkce before use.
     */
    private AccessToken accessToken;
    private RefreshToken refreshToken;
    private String[] callbackURLs;
    private String[] allowedOrigins;
    private boolean publicClient;

    private IDToken idToken;
    private PKCE pkce;

    public String[] getGrantTypes() {

        return grantTypes;
    }

    public void setGrantTypes(String[] grantTypes) {

        this.grantTypes = grantTypes;
    }

    public void setAccessToken(AccessToken accessToken) {

        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {

        return accessToken;
    }

    public void setAllowedOrigins(String[] allowedOrigins) {

        this.allowedOrigins = allowedOrigins;
    }

    public void setCallbackURLs(String[] callbackURLs) {

        this.callbackURLs = callbackURLs;
    }

    public String[] getAllowedOrigins() {

        return allowedOrigins;
    }

    public String[] getCallbackURLs() {

        return callbackURLs;
    }

    public IDToken getIdToken() {

        return idToken;
    }

    public void setIdToken(IDToken idToken) {

        this.idToken = idToken;
    }

    public void setRefreshToken(RefreshToken refreshToken) {

        this.refreshToken = refreshToken;
    }

    public void setPkce(PKCE pkce) {

        this.pkce = pkce;
    }

    public RefreshToken getRefreshToken() {

        return refreshToken;
    }

    public PKCE getPkce() {

        return pkce;
    }

    public void setPublicClient(boolean publicClient) {

        this.publicClient = publicClient;
    }

    public boolean isPublicClient() {

        return publicClient;
    }

    @Override
    public String toString() {

        // Arrays go through Arrays.toString and nested objects through their own toString, and
        // unset ones print as "null".
        return "OIDC{" +
                "grantTypes=" + Arrays.toString(grantTypes) +
                ", accessToken=" + accessToken +
                ", refreshToken=" + refreshToken +
                ", callbackURLs=" + Arrays.toString(callbackURLs) +
                ", allowedOrigins=" + Arrays.toString(allowedOrigins) +
                ", publicClient=" + publicClient +
                ", idToken=" + idToken +
                ", pkce=" + pkce +
                '}';
    }
}
