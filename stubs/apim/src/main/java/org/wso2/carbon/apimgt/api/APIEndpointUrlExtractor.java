/*
 * Stand-in for the API manager host's APIEndpointUrlExtractor: the service the host asks for the
 * devportal endpoint URLs of an API in one environment.
 */
package org.wso2.carbon.apimgt.api;

import java.util.List;

import org.wso2.carbon.apimgt.api.model.ApiTypeWrapper;
import org.wso2.carbon.apimgt.api.model.endpointurlextractor.EndpointUrl;

public interface APIEndpointUrlExtractor {

    List<EndpointUrl> getEndpointUrls(ApiTypeWrapper api, String organization, String environmentName)
            throws APIManagementException;
}
