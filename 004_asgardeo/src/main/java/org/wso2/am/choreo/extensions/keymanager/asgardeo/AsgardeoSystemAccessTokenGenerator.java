/*
 * Obtains an access token from the configured token endpoint with a client_credentials grant,
 * sending the client id and secret as HTTP Basic credentials. A 200 response whose JSON has a
 * non-blank token returns that token. Any other status, an empty token, a transport failure or
 * unreadable JSON ends in APIManagementException. The organization appears only in log and
 * exception messages. Each instance uses its own HTTPS client from AsgardeoKMUtils.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.impl.kmclient.model.TokenInfo;

/**
 * Gets client-credentials access tokens of the Asgardeo system app, which the management clients
 * send for an organization. Every call asks the token endpoint for a new token.
 */
public class AsgardeoSystemAccessTokenGenerator {

    private static final Log log = LogFactory.getLog(AsgardeoSystemAccessTokenGenerator.class);
    private final String tokenEndpoint;
    private final String clientId;
    private final String clientSecret;
    private final String organization;
    /**
     * Created once per generator, so every getAccessToken call on an instance shares this client.
     */
    private final HttpClient httpClient = AsgardeoKMUtils.getDefaultHttpsClient();

    public AsgardeoSystemAccessTokenGenerator(String tokenEndpoint, String clientId, String clientSecret,
                                              String organization) {

        this.tokenEndpoint = tokenEndpoint;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.organization = organization;
    }

    public String getAccessToken() throws APIManagementException {

        HttpPost request = new HttpPost(tokenEndpoint);
        // The Basic scheme joins id and secret with a colon, then Base64-encodes the UTF-8 bytes.
        String credentials = clientId + ':' + clientSecret;
        request.setHeader("Authorization", "Basic "
                + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        // The form body has grant_type as its only parameter; no scope is requested.
        request.setEntity(new UrlEncodedFormEntity(Collections.singletonList(
                new BasicNameValuePair("grant_type", "client_credentials")), StandardCharsets.UTF_8));
        try {
            HttpResponse response = httpClient.execute(request);
            // Only status 200 counts as success; any other code, including other 2xx codes, goes
            // to the error path below.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // Gson returns null for an empty body, which the null check on the next line
                // covers.
                TokenInfo tokenInfo = new Gson().fromJson(EntityUtils.toString(response.getEntity(),
                        StandardCharsets.UTF_8), TokenInfo.class);
                // A missing or whitespace-only token is treated as failure, not returned.
                if (tokenInfo != null && StringUtils.isNotBlank(tokenInfo.getToken())) {
                    return tokenInfo.getToken();
                }
                throw new APIManagementException("No access token in the response of the Asgardeo token " +
                        "endpoint for the system app of organization " + organization);
            }
            // The full exchange is logged through getEncodedLog, while the thrown exception
            // carries only the status code.
            log.error("Failed to get an Asgardeo system access token for organization " + organization + ": "
                    + AsgardeoKMUtils.getEncodedLog(request, response));
            throw new APIManagementException("Failed to get an Asgardeo system access token for organization "
                    + organization + ", status " + response.getStatusLine().getStatusCode());
        } catch (IOException | JsonParseException e) {
            throw new APIManagementException("Error while getting an Asgardeo system access token for " +
                    "organization " + organization, e);
        }
    }
}
