/*
 * Declarative Feign client for Asgardeo API resources and authorized APIs; every path starts with
 * the organization id passed as "id". Failed calls are turned into exceptions by the error decoder
 * that the key manager attaches when it builds the client.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import feign.Headers;
import feign.Param;
import feign.RequestLine;

import java.util.List;

import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApi;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApiCreationRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApiUpdateRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AuthorizedApiCreationRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.Permission;
import org.wso2.carbon.apimgt.api.APIManagementException;

public interface AuthzClient {
    /**
     * Returns the created resource; its id is what the key manager stores as the API mapping.
     */
    @RequestLine("POST /o/{id}/api-resources")
    @Headers({"Content-Type: application/json"})
    public AsgardeoApi createApiResource(@Param ("id")String id, AsgardeoApiCreationRequest apiCreationRequest )
            throws APIManagementException;

    @RequestLine("DELETE /o/{id}/api-resources/{apiId}")
    @Headers({"Content-Type: application/json"})
    public void deleteApiResource(@Param ("id")String id, @Param ("apiId")String apiId)
            throws APIManagementException;

    /**
     * Sends only the permission changes and display name, so permissions not listed as added or
     * deleted stay as they are.
     */
    @RequestLine("PATCH /o/{id}/api-resources/{apiId}")
    @Headers({"Content-Type: application/json"})
    public void updateApiResource(@Param ("id")String id, @Param ("apiId")String apiId,
                                  AsgardeoApiUpdateRequest apiUpdateRequest) throws APIManagementException;

    /**
     * Lists the permissions currently on the resource and serves as the baseline for computing the
     * update diff.
     */
    @RequestLine("GET /o/{id}/api-resources/{apiId}/permissions")
    @Headers({"Content-Type: application/json"})
    public List<Permission> getApiResourcePermissions(@Param ("id")String id, @Param ("apiId")String apiId)
            throws APIManagementException;

    /**
     * Grants the listed permission names of one API resource to one Asgardeo application.
     */
    @RequestLine("POST /o/{id}/applications/{applicationId}/authorized-apis")
    @Headers({"Content-Type: application/json"})
    public void createApiSubscription(@Param ("id")String id, @Param ("applicationId")String applicationId,
                                      AuthorizedApiCreationRequest authorizedApiCreationRequest)
            throws APIManagementException;

    /**
     * Removes one API resource from an application's authorized APIs, addressed by the Asgardeo
     * resource id and not the API UUID.
     */
    @RequestLine("DELETE /o/{id}/applications/{applicationId}/authorized-apis/{apiId}")
    @Headers({"Content-Type: application/json"})
    public void deleteApiSubscription(@Param ("id")String id, @Param ("applicationId")String applicationId,
                                      @Param ("apiId")String apiId) throws APIManagementException;

}
