/*
 * Stand-in for the API manager host's APIManagementException: a checked exception that may carry
 * an ErrorHandler (INTERNAL_ERROR when none is given).
 */
package org.wso2.carbon.apimgt.api;

public class APIManagementException extends Exception {

    private ErrorHandler errorHandler = ExceptionCodes.INTERNAL_ERROR;

    public APIManagementException(String msg) {
        super(msg);
    }

    public APIManagementException(String msg, Throwable e) {
        super(msg, e);
    }

    public APIManagementException(String msg, ErrorHandler code) {
        super(msg);
        this.errorHandler = code;
    }

    public APIManagementException(String msg, Throwable e, ErrorHandler code) {
        super(msg, e);
        this.errorHandler = code;
    }

    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }
}
