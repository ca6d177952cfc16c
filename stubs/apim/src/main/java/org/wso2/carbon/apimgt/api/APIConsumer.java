/*
 * Stand-in for the API manager host's APIConsumer: the devportal user's view of APIs.
 */
package org.wso2.carbon.apimgt.api;

import java.util.List;

import org.wso2.carbon.apimgt.api.model.APIRevisionDeployment;

public interface APIConsumer {

    List<APIRevisionDeployment> getAPIRevisionDeploymentListOfAPI(String apiUUID) throws APIManagementException;
}
