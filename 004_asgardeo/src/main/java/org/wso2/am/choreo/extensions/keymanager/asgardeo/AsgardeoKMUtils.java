/*
 * Static helpers for an Asgardeo key manager extension. They build an HTTPS client, look up the
 * Asgardeo application id stored on an API Manager application, and turn Feign or Apache HTTP
 * request/response pairs into a one-line JSON-style log string. Each getEncodedLog overload
 * gathers Base64-encoded bodies and the Asgardeo trace header through the private and public
 * readers below. Those readers substitute "<empty>" for an absent body and "" for a missing trace
 * header. A final helper reduces a list of URLs to their distinct origins.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.Request;
import feign.Response;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.model.Application;
import org.wso2.carbon.apimgt.impl.dao.ApiMgtDAO;
import org.wso2.carbon.apimgt.impl.utils.APIUtil;

public class AsgardeoKMUtils {
    private static final Log log = LogFactory.getLog(AsgardeoKMUtils.class);

    public static HttpClient getDefaultHttpsClient() {
        return APIUtil.getHttpClient(443, "https");
    }

    /**
     * The key type picks which attribute is read: exactly "PRODUCTION" gives asgardeo_app_id, and
     * any other value, null included, falls through to asgardeo_app_id_sandbox.
     */
    public static String getAsgardeoAppIdFromConsumerKey(String consumerKey) throws APIManagementException {
        Application app = ApiMgtDAO.getInstance().getApplicationByClientId(consumerKey);
        if ("PRODUCTION".equals(app.getKeyType())) {
            return app.getApplicationAttributes().get("asgardeo_app_id");
        } else {
            return app.getApplicationAttributes().get("asgardeo_app_id_sandbox");
        }
    }

    public static String getEncodedLog(feign.Response response) {
        String responseBodyEncoded = getEncodedResponseStringIfPresent(response);
        feign.Request request = response.request();
        String requestBodyEncoded = getEncodedRequestBodyIfPresent(request);
        String traceId = getTraceId(response);
        // Bodies are Base64-encoded first, and that alphabet has no quote characters, so binary or
        // multi-line payloads cannot break the quoted fields of this one-line record.
        return "{" +
                "\"status\": \"" + response.status() + "\", " +
                "\"responseBody\": \"" + responseBodyEncoded + "\", " +
                "\"requestUrl\": \"" + request.httpMethod() + " " + request.url() + "\", " +
                "\"requestBody\": \"" + requestBodyEncoded + "\", " +
                "\"traceId\": \"" + traceId + "\"" +
                "}";
    }

    public static String getEncodedLog(HttpPost request, HttpResponse response) {
        String responseBodyEncoded = getEncodedEntityIfPresent(response.getEntity());
        String requestBodyEncoded = getEncodedEntityIfPresent(request.getEntity());
        String traceId = getTraceId(response);
        return "{" +
                "\"status\": \"" + response.getStatusLine().getStatusCode() + "\", " +
                "\"responseBody\": \"" + responseBodyEncoded + "\", " +
                "\"requestUrl\": \"" + request.getMethod() + " " + request.getURI() + "\", " +
                "\"requestBody\": \"" + requestBodyEncoded + "\", " +
                "\"traceId\": \"" + traceId + "\"" +
                "}";
    }

    private static String getEncodedEntityIfPresent(HttpEntity entity) {
        String encoded = "<empty>";
        if (entity != null) {
            // If the read fails, payload stays zero-length and encodes to "". A read failure
            // therefore logs as an empty string, while a null entity logs as "<empty>".
            byte[] payload = new byte[0];
            try {
                payload = EntityUtils.toByteArray(entity);
            } catch (IOException e) {
                log.error("Error while extracting payload", e);
            }

            encoded = new String(Base64.encodeBase64(payload));
        }
        return encoded;
    }

    public static String getEncodedResponseStringIfPresent(feign.Response response) {
        // A null body or an IOException while reading leaves this "<empty>" default in place, so
        // logging never throws.
        String responseStrBase64 = "<empty>";
        try {
            if (response.body() != null) {
                byte[] responseBytes = IOUtils.toByteArray(response.body().asInputStream());
                responseStrBase64 = new String(Base64.encodeBase64(responseBytes));
            }
        } catch (IOException e) {
            log.error("Error while reading response from Asgardeo", e);
        }
        return responseStrBase64;
    }

    public static byte[] getResponseBytesIfPresent(feign.Response response) {
        // Both a null body and a failed read return a zero-length array, so callers cannot tell
        // these cases from a genuinely empty body.
        byte[] responseBytes = new byte[0];
        try {
            if (response.body() != null) {
                responseBytes = IOUtils.toByteArray(response.body().asInputStream());
            }
        } catch (IOException e) {
            log.error("Error while reading response from Asgardeo", e);
        }
        return responseBytes;
    }

    public static String getEncodedRequestBodyIfPresent(feign.Request request) {
        String requestStrBase64 = "<empty>";
        if (request.body() != null) {
            requestStrBase64 = new String(Base64.encodeBase64(request.body()));
        }
        return requestStrBase64;
    }

    public static String getTraceId(feign.Response response) {
        if (response.headers() != null) {
            Collection<String> traceIds = response.headers().get("X-asgardeo-traceId");
            if (traceIds != null && !traceIds.isEmpty()) {
                // Only the first value is used when the header repeats.
                return traceIds.iterator().next();
            }
        }
        return "";
    }

    private static String getTraceId(HttpResponse response) {
        if (response.getAllHeaders() != null) {
            // Apache's getFirstHeader matches the name case-insensitively and returns the earliest
            // occurrence.
            Header traceIdHeader = response.getFirstHeader("X-asgardeo-traceId");
            if (traceIdHeader != null) {
                return traceIdHeader.getValue();
            }
        }
        return "";
    }

    // Reduces each URL to its protocol and authority, dropping duplicates.
    public static String[] getURLWithoutResources(String[] urls) throws MalformedURLException {
        Set<String> hosts = new HashSet<>();
        for (String url : urls) {
            // One malformed entry throws MalformedURLException and aborts the whole call, so no
            // partial result is returned.
            URL urlParsed = new URL(url);
            String protocol = urlParsed.getProtocol();
            String authority = urlParsed.getAuthority();
            hosts.add(String.format("%s://%s", protocol, authority));
        }
        return hosts.toArray(new String[0]);
    }
}
