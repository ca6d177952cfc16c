package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.RetryableException;
import feign.Retryer;

/**
 * Retryer implementation for the application management client with a fixed back-off configuration.
 */
public class ApplicationMgtClientRetryer extends Retryer.Default {

    private final AsgardeoSystemAccessTokenGenerator tokenGenerator;

    public ApplicationMgtClientRetryer(AsgardeoSystemAccessTokenGenerator tokenGenerator) {

        // Feign's default back-off starts at 100 ms and is capped at 1000 ms. At most two attempts
        // are made, so a failed call is retried once.
        super(100L, 1000L, 2);
        this.tokenGenerator = tokenGenerator;
    }

    @Override
    public void continueOrPropagate(RetryableException e) {

        super.continueOrPropagate(e);
    }
}
