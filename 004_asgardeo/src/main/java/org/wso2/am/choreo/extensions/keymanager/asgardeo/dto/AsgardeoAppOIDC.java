/*
 * Gives a flat view of an application's OIDC settings. Client credentials, grant types, callback
 * URLs, allowed origins and the public-client flag sit directly on the object. Token and PKCE
 * settings live in nested AccessToken, RefreshToken, IDToken and PKCE objects. Delegate methods
 * such as getIdTokenExpiry or setPkceMandatory read or write through whichever nested object is
 * held, so replacing one with its setter changes what later delegate calls see.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.Arrays;

public class AsgardeoAppOIDC {

    private String clientId;
    private String clientSecret;
    /**
     * Arrays are stored and returned by reference, so a caller's later change to an array shows up
     * here.
     */
    private String[] grantTypes;
    private String[] callbackURLs;

    private String[] allowedOrigins;
    private boolean publicClient;

    /**
     * The nested objects are created up front so the delegate methods work on a new instance.
     * Passing null to a nested setter makes those delegates throw NullPointerException.
     */
    private AccessToken accessToken = new AccessToken();
    private RefreshToken refreshToken = new RefreshToken();
    private IDToken idToken = new IDToken();
    private PKCE pkce = new PKCE();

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

    public void setCallbackURLs(String[] callbackURLs) {

        this.callbackURLs = callbackURLs;
    }

    /**
     * These are read-only shortcuts. There is no flat setter for the access-token or refresh-token
     * expiries, so change them through getAccessToken() or getRefreshToken().
     */
    public int getApplicationAccessTokenExpiry() {

        return accessToken.getApplicationAccessTokenExpiryInSeconds();
    }

    public int getUserAccessTokenExpiry() {

        return accessToken.getUserAccessTokenExpiryInSeconds();
    }

    public int getRefreshTokenExpiry() {

        return refreshToken.getExpiryInSeconds();
    }
    public int getIdTokenExpiry() {

        return idToken.getExpiryInSeconds();
    }

    /**
     * Writes into the IDToken currently held. A later setIdToken call discards this value, so call
     * setIdToken first.
     */
    public void setIdTokenExpiry(int idTokenExpiry) {

        idToken.setExpiryInSeconds(idTokenExpiry);
    }

    public AccessToken getAccessToken() {

        return accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {

        this.accessToken = accessToken;
    }

    public IDToken getIdToken() {

        return idToken;
    }

    public void setIdToken(IDToken idToken) {

        this.idToken = idToken;
    }

    public PKCE getPkce() {

        return pkce;
    }

    public void setPkce(PKCE pkce) {

        this.pkce = pkce;
    }

    public RefreshToken getRefreshToken() {

        return refreshToken;
    }

    public void setRefreshToken(RefreshToken refreshToken) {

        this.refreshToken = refreshToken;
    }

    public boolean isPkceMandatory() {

        return pkce.isMandatory();
    }

    /**
     * Both PKCE setters change the held PKCE instance, so the same ordering applies against
     * setPkce.
     */
    public void setPkceMandatory(boolean pkceMandatory) {

        pkce.setMandatory(pkceMandatory);
    }

    public boolean isPkceSupportPlain() {

        return pkce.isSupportPlainTransformAlgorithm();
    }

    public void setPkceSupportPlain(boolean pkceSupportPlain) {

        pkce.setSupportPlainTransformAlgorithm(pkceSupportPlain);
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

    public void setGrantTypes(String[] grantTypes) {

        this.grantTypes = grantTypes;
    }

    public String[] getAllowedOrigins() {

        return allowedOrigins;
    }

    public void setAllowedOrigins(String[] allowedOrigins) {

        this.allowedOrigins = allowedOrigins;
    }

    @Override
    public String toString() {

        return "AsgardeoAppOIDC{" +
                "clientId='" + clientId + '\'' +
                ", clientSecret='" + clientSecret + '\'' +
                ", grantTypes=" + Arrays.toString(grantTypes) +
                ", callbackURLs=" + Arrays.toString(callbackURLs) +
                ", allowedOrigins=" + Arrays.toString(allowedOrigins) +
                ", publicClient=" + publicClient +
                ", accessToken=" + accessToken +
                ", refreshToken=" + refreshToken +
                ", idToken=" + idToken +
                ", pkce=" + pkce +
                '}';
    }
}
