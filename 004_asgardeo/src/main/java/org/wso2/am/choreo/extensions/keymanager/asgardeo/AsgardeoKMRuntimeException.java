package org.wso2.am.choreo.extensions.keymanager.asgardeo;

/**
 * Generic runtime exception thrown from Asgardeo Key Manager.
 */
public class AsgardeoKMRuntimeException extends RuntimeException {

    /**
     * Unchecked wrapper for failures raised where checked exceptions cannot propagate, such as
     * Feign interceptors.
     */
    public AsgardeoKMRuntimeException(String message, Throwable e) {

        super(message, e);
    }
}
