/*
 * Holds an application's OIDC settings: client credentials, grant types, callback URLs, a
 * public-client flag, and token lifetimes and PKCE options kept in four nested objects. The expiry
 * and PKCE accessors expose those nested values as flat properties. They read and write straight
 * through to the matching nested object.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.Arrays;

public class AsgardeoApplicationOIDC {
    private String clientId;
    private String clientSecret;
    private String[] grantTypes;
    private String[] callbackURLs;
    private boolean publicClient;
    private AccessToken accessToken;
    private RefreshToken refreshToken;
    private IDToken idToken;
    private PKCE pkce;

    /**
     * Creates all four nested objects up front, and no method here replaces them, so the
     * delegating getters and setters never meet a null holder.
     */
    public AsgardeoApplicationOIDC() {
        this.accessToken = new AccessToken();
        this.refreshToken = new RefreshToken();
        this.idToken = new IDToken();
        this.pkce = new PKCE();
    }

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

    public String[] getCallbackURLs() {
        return callbackURLs;
    }

    /**
     * Stores the caller's array as given, not a copy, so later changes to that array show here
     * too.
     */
    public void setCallbackURLs(String[] callbackURLs) {
        this.callbackURLs = callbackURLs;
    }

    /**
     * Application and user lifetimes share the one nested access-token object, and each of their
     * setters changes only its own field there.
     */
    public int getApplicationAccessTokenExpiry() {
        return accessToken.getApplicationAccessTokenExpiryInSeconds();
    }

    public void setApplicationAccessTokenExpiry(int applicationAccessTokenExpiry) {
        this.accessToken.setApplicationAccessTokenExpiryInSeconds(applicationAccessTokenExpiry);
    }

    public int getUserAccessTokenExpiry() {
        return accessToken.getUserAccessTokenExpiryInSeconds();
    }

    public void setUserAccessTokenExpiry(int userAccessTokenExpiry) {
        this.accessToken.setUserAccessTokenExpiryInSeconds(userAccessTokenExpiry);
    }

    public int getRefreshTokenExpiry() {
        return refreshToken.getExpiryInSeconds();
    }

    public void setRefreshTokenExpiry(int refreshTokenExpiry) {
        this.refreshToken.setExpiryInSeconds(refreshTokenExpiry);
    }

    public int getIdTokenExpiry() {
        return idToken.getExpiryInSeconds();
    }

    public void setIdTokenExpiry(int idTokenExpiry) {
        this.idToken.setExpiryInSeconds(idTokenExpiry);
    }

    public boolean isPkceMandatory() {
        return pkce.isMandatory();
    }

    public void setPkceMandatory(boolean pkceMandatory) {
        this.pkce.setMandatory(pkceMandatory);
    }

    public boolean isPkceSupportPlain() {
        return pkce.isSupportPlainTransformAlgorithm();
    }

    public void setPkceSupportPlain(boolean pkceSupportPlain) {
        this.pkce.setSupportPlainTransformAlgorithm(pkceSupportPlain);
    }

    public boolean isPublicClient() {
        return publicClient;
    }

    public void setPublicClient(boolean publicClient) {
        this.publicClient = publicClient;
    }

    public String[] getGrantTypes() {
        return grantTypes;
    }

    /**
     * Like the callback URLs, the array is kept by reference.
     */
    public void setGrantTypes(String[] grantTypes) {
        this.grantTypes = grantTypes;
    }

    /**
     * Arrays.toString prints the array contents, or null for a missing array. The nested objects
     * print through their own toString.
     */
    @Override
    public String toString() {
        return "AsgardeoApplicationOIDC{" +
                "clientId='" + clientId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", grantTypes=" + Arrays.toString(grantTypes) +
                ", callbackURLs=" + Arrays.toString(callbackURLs) +
                ", publicClient=" + publicClient +
                ", accessToken=" + accessToken +
                ", refreshToken=" + refreshToken +
                ", idToken=" + idToken +
                ", pkce=" + pkce +
                '}';
    }
}
