package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.impl.kmclient.model.TokenInfo;

/**
 * Feign client for the Asgardeo token endpoint: the target URL is the endpoint itself. The grant
 * type and scope go form-encoded; authToken is the Base64 "clientId:clientSecret" of Basic
 * authorization.
 */
public interface TokenAPIClient {

    @RequestLine("POST")
    @Headers({"Content-Type: application/x-www-form-urlencoded", "Authorization: Basic {token}"})
    public TokenInfo generate(@Param("token") String authToken, @Param("grant_type") String grantType,
                              @Param("scope") String scope) throws APIManagementException;
}
