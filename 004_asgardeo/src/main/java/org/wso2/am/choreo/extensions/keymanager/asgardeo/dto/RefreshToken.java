/*
 * Holds refresh-token settings: an expiry in seconds and whether the refresh token is renewed.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * Refresh Token details wrapped in OIDC object.
 */
public class RefreshToken {

    /**
     * The expiry is 0 until set, and AsgardeoAppOIDC exposes it through getRefreshTokenExpiry.
     * renewRefreshToken stays false unless set.
     */
    private int expiryInSeconds;
    private boolean renewRefreshToken = false;

    public int getExpiryInSeconds() {

        return expiryInSeconds;
    }

    public void setExpiryInSeconds(int expiryInSeconds) {

        this.expiryInSeconds = expiryInSeconds;
    }

    @Override
    public String toString() {

        return "RefreshToken{" +
                "expiryInSeconds=" + expiryInSeconds +
                ", renewRefreshToken=" + renewRefreshToken +
                '}';
    }

    public boolean isRenewRefreshToken() {

        return renewRefreshToken;
    }

    public void setRenewRefreshToken(boolean renewRefreshToken) {

        this.renewRefreshToken = renewRefreshToken;
    }
}
