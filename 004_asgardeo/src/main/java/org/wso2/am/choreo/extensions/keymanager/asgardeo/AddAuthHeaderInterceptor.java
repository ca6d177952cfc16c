package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.RequestInterceptor;
import feign.RequestTemplate;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.carbon.apimgt.api.APIManagementException;

/**
 * Interceptor implementation to modify requests with a system generated Bearer access token.
 */
public class AddAuthHeaderInterceptor implements RequestInterceptor {

    private static final Log log = LogFactory.getLog(AddAuthHeaderInterceptor.class);
    private AsgardeoSystemAccessTokenGenerator tokenGenerator;

    public AddAuthHeaderInterceptor(AsgardeoSystemAccessTokenGenerator tokenGenerator) {

        this.tokenGenerator = tokenGenerator;
    }

    /**
     * Feign runs this before every request, so each call gets a freshly requested token. A first
     * failure is logged and retried once. A second failure is rethrown unchecked, because apply
     * cannot declare APIManagementException.
     */
    @Override
    public void apply(RequestTemplate requestTemplate) {

        // Generate an access token before each http call.

        String token = null;
        try {
            token = tokenGenerator.getAccessToken();
        } catch (APIManagementException e) {
            log.error("Error while generating an access token. Reason: " + e.getMessage());
            // Try once more to get an access token if the first attempt failed.
            try {
                token = tokenGenerator.getAccessToken();
                log.info("Retry generating a new access token is successful.");
            } catch (APIManagementException exception) {
                throw new AsgardeoKMRuntimeException("Error while generating an access token", e);
            }
        }
        // This line is reached only after one of the two attempts returned.
        requestTemplate.header("Authorization", "Bearer " + token);
    }
}
