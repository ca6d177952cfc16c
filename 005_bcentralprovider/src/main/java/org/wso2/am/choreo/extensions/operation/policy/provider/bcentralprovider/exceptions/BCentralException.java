/*
 * Checked exception for the BCentral provider that carries an ErrorHandler next to its message,
 * returned by getErrorHandler. The constructors that take only a message, a cause or both set the
 * handler to ExceptionCodes.INTERNAL_ERROR, while the others store the handler the caller passes.
 */
package org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.exceptions;

import org.wso2.carbon.apimgt.api.ErrorHandler;
import org.wso2.carbon.apimgt.api.ExceptionCodes;

@SuppressWarnings("serial")
public class BCentralException extends Exception {

    private final ErrorHandler errorHandler;

    public BCentralException(String msg) {

        super(msg);
        errorHandler = ExceptionCodes.INTERNAL_ERROR;
    }

    public BCentralException(String msg, Throwable e) {

        super(msg, e);
        errorHandler = ExceptionCodes.INTERNAL_ERROR;
    }

    public BCentralException(Throwable throwable) {

        super(throwable);
        errorHandler = ExceptionCodes.INTERNAL_ERROR;
    }

    public BCentralException(String message, ErrorHandler code) {

        super(message);
        errorHandler = code;
    }

    public BCentralException(ErrorHandler code) {

        // Builds the message as errorCode:errorMessage::errorDescription from the handler, so a
        // null code fails here with NullPointerException.
        super(code.getErrorCode() + ":" + code.getErrorMessage() + "::" + code
                .getErrorDescription());
        errorHandler = code;
    }

    public BCentralException(String message, Throwable cause, ErrorHandler code) {

        super(message, cause);
        errorHandler = code;
    }

    public ErrorHandler getErrorHandler() {

        return errorHandler;
    }

}
