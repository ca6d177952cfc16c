/*
 * Carries the access-token settings for an application: a token type, separate expiries in seconds
 * for user and application tokens, and two boolean flags. It is a plain holder with getters and
 * setters. AsgardeoAppOIDC creates one up front and reads its two expiries through delegate
 * getters, and OIDC holds one as a nested field.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * Access Token details wrapped in OIDC object.
 */
public class AccessToken {

    private String type;
    /**
     * Both expiries are int seconds and stay 0 until set.
     */
    private int userAccessTokenExpiryInSeconds;
    private int applicationAccessTokenExpiryInSeconds;
    /**
     * Explicit false matches the boolean default, so both flags stay false unless a setter is
     * called.
     */
    private boolean revokeTokensWhenIDPSessionTerminated = false;
    private boolean validateTokenBinding = false;

    public String getType() {

        return type;
    }

    public void setType(String type) {

        this.type = type;
    }

    public int getUserAccessTokenExpiryInSeconds() {

        return userAccessTokenExpiryInSeconds;
    }

    public void setUserAccessTokenExpiryInSeconds(int userAccessTokenExpiryInSeconds) {

        this.userAccessTokenExpiryInSeconds = userAccessTokenExpiryInSeconds;
    }

    public int getApplicationAccessTokenExpiryInSeconds() {

        return applicationAccessTokenExpiryInSeconds;
    }

    public void setApplicationAccessTokenExpiryInSeconds(int applicationAccessTokenExpiryInSeconds) {

        this.applicationAccessTokenExpiryInSeconds = applicationAccessTokenExpiryInSeconds;
    }

    @Override
    public String toString() {

        // Prints all five fields, including both flags, so the nested output inside
        // AsgardeoAppOIDC and OIDC shows the full token settings.
        return "AccessToken{" +
                "type='" + type + '\'' +
                ", userAccessTokenExpiryInSeconds=" + userAccessTokenExpiryInSeconds +
                ", applicationAccessTokenExpiryInSeconds=" + applicationAccessTokenExpiryInSeconds +
                ", revokeTokensWhenIDPSessionTerminated=" + revokeTokensWhenIDPSessionTerminated +
                ", validateTokenBinding=" + validateTokenBinding +
                '}';
    }

    public boolean isRevokeTokensWhenIDPSessionTerminated() {

        return revokeTokensWhenIDPSessionTerminated;
    }

    public void setRevokeTokensWhenIDPSessionTerminated(boolean revokeTokensWhenIDPSessionTerminated) {

        this.revokeTokensWhenIDPSessionTerminated = revokeTokensWhenIDPSessionTerminated;
    }

    public boolean isValidateTokenBinding() {

        return validateTokenBinding;
    }

    public void setValidateTokenBinding(boolean validateTokenBinding) {

        this.validateTokenBinding = validateTokenBinding;
    }
}
