/*
 * Stand-in for the API manager host's ErrorHandler: an error code with its message, description and
 * HTTP status.
 */
package org.wso2.carbon.apimgt.api;

public interface ErrorHandler {

    long getErrorCode();

    String getErrorMessage();

    String getErrorDescription();

    int getHttpStatusCode();

    boolean printStackTrace();
}
