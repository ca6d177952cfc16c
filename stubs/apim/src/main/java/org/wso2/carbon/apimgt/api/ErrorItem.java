/*
 * Stand-in for the API manager host's ErrorItem: an ErrorHandler built from plain values.
 */
package org.wso2.carbon.apimgt.api;

public class ErrorItem implements ErrorHandler {

    private final String message;
    private final String description;
    private final long errorCode;
    private final int statusCode;
    private final boolean stackTrace;

    public ErrorItem(String message, String description, long errorCode, int statusCode, boolean stackTrace) {
        this.message = message;
        this.description = description;
        this.errorCode = errorCode;
        this.statusCode = statusCode;
        this.stackTrace = stackTrace;
    }

    @Override
    public long getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public String getErrorDescription() {
        return description;
    }

    @Override
    public int getHttpStatusCode() {
        return statusCode;
    }

    @Override
    public boolean printStackTrace() {
        return stackTrace;
    }
}
