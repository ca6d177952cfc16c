/*
 * Stand-in for the API manager host's ExceptionCodes: only the codes the extensions use.
 */
package org.wso2.carbon.apimgt.api;

public enum ExceptionCodes implements ErrorHandler {

    INTERNAL_ERROR(900967, "General Error", 500, "Server Error Occurred"),
    INVALID_APPLICATION_PROPERTIES(900992, "Invalid Application Properties", 400,
            "Invalid additional properties for the application");

    private final long errorCode;
    private final String errorMessage;
    private final int httpStatusCode;
    private final String errorDescription;

    ExceptionCodes(long errorCode, String errorMessage, int httpStatusCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.httpStatusCode = httpStatusCode;
        this.errorDescription = errorDescription;
    }

    @Override
    public long getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    @Override
    public boolean printStackTrace() {
        return false;
    }
}
