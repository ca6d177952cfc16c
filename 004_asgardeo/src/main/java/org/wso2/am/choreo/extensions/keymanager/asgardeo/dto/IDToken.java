/*
 * Holds ID-token settings: an expiry in seconds and a list of audience values.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * ID Token details wrapped in OIDC object.
 */
public class IDToken {

    private int expiryInSeconds;
    private List<String> audience ;

    /**
     * Starts with an empty mutable list so callers can add to getAudience without a null check.
     * setAudience may replace it with any list, including null.
     */
    public IDToken() {
        this.audience = new ArrayList<>();
    }

    public void setExpiryInSeconds(int expiryInSeconds) {

        this.expiryInSeconds = expiryInSeconds;
    }

    public int getExpiryInSeconds() {

        return expiryInSeconds;
    }

    @Override
    public String toString() {

        // The audience is left out of this output.
        return "IDToken{" +
                "expiryInSeconds=" + expiryInSeconds +
                '}';
    }

    /**
     * Audience details wrapped in IDToken object.
     */
    public List<String> getAudience() {
        return audience;
    }

    public void setAudience(List<String> audience) {
        this.audience = audience;
    }
}
