/*
 * Turns a failed Feign HTTP response from Asgardeo into an APIManagementException.
 * createAPIManagementException reads the response bytes once and passes the same array to both
 * helpers. getEncodedLog uses it to build a JSON-like detail string holding the status, the method
 * and URL, both bodies in Base64 and the trace id. getExceptionCode uses it to pick an error code.
 * The static log is the only shared state.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import com.google.gson.Gson;

import feign.Request;
import feign.Response;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.wso2.am.choreo.extensions.core.ChoreoExceptionCodes;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.ErrorDto;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.ErrorHandler;
import org.wso2.carbon.apimgt.api.ExceptionCodes;

public class ExceptionFactory {

    private static final Log log = LogFactory.getLog(ExceptionFactory.class);

    public static APIManagementException createAPIManagementException(Response response) {

        // The same byte array feeds both the message and the error code, so the body is fetched
        // here once.
        byte[] responseBytes = AsgardeoKMUtils.getResponseBytesIfPresent(response);
        String encodedLog;

        Request request = response.request();
        if (request != null) {
            encodedLog = getEncodedLog(request.body(), request.httpMethod().name(), request.url(), response.status(),
                    responseBytes, AsgardeoKMUtils.getTraceId(response));
        } else {
            // With no request, the method and URL are passed as null, so the detail shows
            // requestUrl as "null null" and requestBody as "<empty>".
            encodedLog = getEncodedLog(new byte[0], null, null, response.status(),
                    responseBytes, AsgardeoKMUtils.getTraceId(response));
        }
        return new APIManagementException("Asgardeo Key Manager operation failed. Details: " + encodedLog,
                getExceptionCode(response.status(), responseBytes));
    }

    private static ErrorHandler getExceptionCode(int status, byte[] body) {

        // The bytes are decoded with the platform default charset.
        String bodyString = new String(body);
        try {
            JSONObject bodyJson = new JSONObject(bodyString);
            // A body that is not a JSON object, or has no "code" key, raises JSONException in
            // org.json. That exception is logged and the method falls through to INTERNAL_ERROR.
            if (bodyJson.get("code") != null) {
                ErrorDto errorDto = new Gson().fromJson(bodyString, ErrorDto.class);
                // Only "APP-60503" has its own mapping. Any other code string is combined with the
                // undefined-exception code through ChoreoExceptionCodes.from.
                switch (errorDto.getCode()) {
                    case "APP-60503":
                        return ChoreoExceptionCodes.ASGARDEO_MAX_APP_LIMIT_EXCEEDED;
                    default:
                        return ChoreoExceptionCodes.from(ChoreoExceptionCodes.ASGARDEO_UNDEFINED_EXCEPTION,
                                errorDto.getCode());
                }
            }
        } catch (JSONException e) {
            log.error("Error while converting the response to json: " + e.getMessage());
        }
        return ExceptionCodes.INTERNAL_ERROR;
    }

    private static String getEncodedLog(byte[] requestBody, String requestMethod, String requestUrl, int responseStatus,
                                        byte[] responseBody, String asgardeoTraceId) {

        // A null or empty body prints as "<empty>" rather than as an empty Base64 string.
        String requestStrBase64 = "<empty>";
        String responseStrBase64 = "<empty>";

        // Base64 keeps arbitrary bytes, including quotes and newlines, inside the quoted field.
        // For example, the body "ab" becomes "YWI=".
        if (requestBody != null && requestBody.length != 0) {
            requestStrBase64 = new String(Base64.encodeBase64(requestBody));
        }

        if (responseBody != null && responseBody.length != 0) {
            responseStrBase64 = new String(Base64.encodeBase64(responseBody));
        }

        // Status, method, URL and trace id are inserted as given, so a null value prints as
        // "null".
        return "{\"status\": \"" + responseStatus + "\""
                + ", \"responseBody\": \"" + responseStrBase64 + "\""
                + ", \"requestUrl\": \"" + requestMethod + " " + requestUrl + "\""
                + ", \"requestBody\": \"" + requestStrBase64 + "\""
                + ", \"traceId\": \"" + asgardeoTraceId + "\"}";
    }
}
