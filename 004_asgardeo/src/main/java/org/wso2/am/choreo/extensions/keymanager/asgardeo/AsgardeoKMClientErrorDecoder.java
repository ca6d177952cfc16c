package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.Response;
import feign.codec.ErrorDecoder;

/**
 * Turns every failed response of an Asgardeo client into an APIManagementException that carries the
 * exchange and the error code mapped from the body.
 */
public class AsgardeoKMClientErrorDecoder implements ErrorDecoder {

    @Override
    public Exception decode(String methodKey, Response response) {

        return ExceptionFactory.createAPIManagementException(response);
    }
}
