package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.Headers;
import feign.Param;
import feign.RequestLine;
import feign.Response;

import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AppCreationRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApp;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoAppInfoList;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoAppOIDC;
import org.wso2.carbon.apimgt.api.APIManagementException;

/**
 * Feign client for the Asgardeo application management API, relative to the organization's
 * application management base URL. Non-success responses go through the error decoder set on the
 * builder, except for createApplication, whose raw response the caller checks.
 */
public interface AsgardeoApplicationMgtClient {

    @RequestLine("POST /applications")
    @Headers({"Content-Type: application/json"})
    public Response createApplication(AppCreationRequest appCreationRequest) throws APIManagementException;

    @RequestLine("GET /applications?filter=name%20eq%20{name}")
    @Headers({"Content-Type: application/json"})
    public AsgardeoAppInfoList getApplicationByName(@Param("name") String name) throws APIManagementException;

    @RequestLine("GET /applications/{id}")
    @Headers({"Content-Type: application/json"})
    public AsgardeoApp getApplication(@Param("id") String id) throws APIManagementException;

    @RequestLine("GET /applications/{id}/inbound-protocols/oidc")
    @Headers({"Content-Type: application/json"})
    public AsgardeoAppOIDC getApplicationOIDC(@Param("id") String id) throws APIManagementException;

    /**
     * Replaces the OIDC inbound protocol configuration of the application.
     */
    @RequestLine("PUT /applications/{id}/inbound-protocols/oidc")
    @Headers({"Content-Type: application/json"})
    public void updateApplication(@Param("id") String id, AsgardeoAppOIDC appOIDC) throws APIManagementException;

    @RequestLine("DELETE /applications/{id}")
    @Headers({"Content-Type: application/json"})
    public void deleteApplication(@Param("id") String id) throws APIManagementException;
}
