/*
 * Lists the error codes this extension reports, each with a message, an HTTP status, a description
 * and a flag for printing the stack trace. The static from method fills %s-style placeholders in a
 * code's message and description from one shared argument list and wraps the result in an
 * ErrorItem. The enum constants themselves therefore stay unchanged templates.
 */
package org.wso2.am.choreo.extensions.core;

import java.util.Arrays;

import org.apache.http.HttpStatus;
import org.wso2.carbon.apimgt.api.ErrorHandler;
import org.wso2.carbon.apimgt.api.ErrorItem;

public enum ChoreoExceptionCodes implements ErrorHandler {
    FAILED_FETCH_BCENTRAL(120001, "Failed to get API policy/policies.", HttpStatus.SC_NOT_FOUND,
            "Failed to get policy/policies from Ballerina Central. Status code %s", false),

    FAILED_TO_PROCESS_BCENTRAL_DATA(120002, "Internal error while processing data",
            HttpStatus.SC_INTERNAL_SERVER_ERROR,
            "Error occurred while processing/mapping data received from ballerina central"),

    INVALID_DATA_FROM_BCENTRAL(120003, "Invalid data", HttpStatus.SC_INTERNAL_SERVER_ERROR,
            "Invalid data is received from Ballerina Central"),

    UNIMPLEMENTED_METHOD(120008, "Unimplemented method", HttpStatus.SC_NOT_IMPLEMENTED,
            "The invoked method is unimplemented/unsupported in this context"),

    FAILED_TO_CLOSE_HTTP_CLIENT(120009, "Internal Server Error", HttpStatus.SC_INTERNAL_SERVER_ERROR,
            "Internal error while communicating with Ballerina Central"),

    FAILED_TO_PROCESS_BCENTRAL_POLICY_ATTRIBUTES(120010, "Internal error while processing data",
            HttpStatus.SC_INTERNAL_SERVER_ERROR,
            "Error occurred while processing/mapping policy attribute data received from Ballerina Central " +
                    "doc API"),

    ASGARDEO_MAX_APP_LIMIT_EXCEEDED(130001, "Unable to generate application key", HttpStatus.SC_FORBIDDEN,
            "Maximum number of allowed applications in Asgardeo account has been reached", true),

    ASGARDEO_UNDEFINED_EXCEPTION(130999, "Asgardeo Key Manager operation error. Asgardeo error code: %s",
            HttpStatus.SC_INTERNAL_SERVER_ERROR,
            "An error occurred while performing an Asgardeo Key Management operation"),;

    private long errorCode;
    private String errorMessage;
    private int httpStatusCode;
    private String errorDescription;
    /**
     * Codes built with the four-argument constructor keep this false default.
     */
    private boolean stackTrace = false;

    ChoreoExceptionCodes(long errorCode, String msg, int httpErrorCode, String errorDescription, boolean stackTrace) {
        this.errorCode = errorCode;
        this.errorMessage = msg;
        this.httpStatusCode = httpErrorCode;
        this.errorDescription = errorDescription;
        this.stackTrace = stackTrace;
    }

    ChoreoExceptionCodes(long errorCode, String msg, int httpErrorCode, String errorDescription) {
        this.errorCode = errorCode;
        this.errorMessage = msg;
        this.httpStatusCode = httpErrorCode;
        this.errorDescription = errorDescription;
    }

    /**
     * Placeholders are counted as % characters, and the message is filled first: the first n
     * parameters format the message, the next m format the description, and any further parameters
     * are ignored. For FAILED_FETCH_BCENTRAL the message has no % and the description has one, so
     * from(FAILED_FETCH_BCENTRAL, "404") leaves the message as is and ends the description with
     * "Status code 404". For ASGARDEO_UNDEFINED_EXCEPTION the single parameter goes to the message
     * instead.
     */
    public static ErrorHandler from(ErrorHandler errorHandler, String... params) {
        String message = errorHandler.getErrorMessage();
        String description = errorHandler.getErrorDescription();
        if (params != null && params.length > 0) {
            int placesToFormatInMessage = message.length() - message.replace("%", "")
                    .length(); //  Number of % in message
            int placesToFormatInDescription = description.length() - description.replace("%", "")
                    .length(); //  Number of % in description
            String[] messageParams = Arrays.copyOfRange(params, 0, placesToFormatInMessage);
            // Arrays.copyOfRange pads with null when params runs short, so a missing value is
            // formatted as "null". It throws if placesToFormatInMessage exceeds params.length.
            String[] descriptionParams = Arrays.copyOfRange(params, placesToFormatInMessage,
                    placesToFormatInMessage + placesToFormatInDescription);
            // Skipping format when there is no % leaves a template without placeholders untouched,
            // even if parameters were supplied.
            if (placesToFormatInMessage > 0) {
                message = String.format(message, messageParams);
            }
            if (placesToFormatInDescription > 0) {
                description = String.format(description, descriptionParams);
            }
        }
        // The code, HTTP status and stack trace flag are copied unchanged from the source handler.
        return new ErrorItem(message, description, errorHandler.getErrorCode(), errorHandler.getHttpStatusCode(),
                errorHandler.printStackTrace());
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
    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    @Override
    public String getErrorDescription() {
        return errorDescription;
    }

    @Override
    public boolean printStackTrace() {
        return stackTrace;
    }

}
