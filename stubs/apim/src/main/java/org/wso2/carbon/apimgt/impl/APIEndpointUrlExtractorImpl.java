/*
 * Stand-in for the API manager host's APIEndpointUrlExtractorImpl: the endpoint URLs of an API in
 * an environment are the URLs of each of the environment's hosts. The host's own lookups of hosts
 * and URLs are not stood in for; a subclass gives them.
 */
package org.wso2.carbon.apimgt.impl;

import java.util.ArrayList;
import java.util.List;

import org.wso2.carbon.apimgt.api.APIEndpointUrlExtractor;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.model.ApiTypeWrapper;
import org.wso2.carbon.apimgt.api.model.endpointurlextractor.EndpointUrl;
import org.wso2.carbon.apimgt.api.model.endpointurlextractor.HostInfo;

public abstract class APIEndpointUrlExtractorImpl implements APIEndpointUrlExtractor {

    @Override
    public List<EndpointUrl> getEndpointUrls(ApiTypeWrapper api, String organization, String environmentName)
            throws APIManagementException {
        List<EndpointUrl> endpointUrls = new ArrayList<>();
        for (HostInfo hostInfo : getHostInfoForEnv(api, organization, environmentName)) {
            endpointUrls.addAll(getEndpointUrlsForHost(api, organization, hostInfo));
        }
        return endpointUrls;
    }

    protected abstract List<HostInfo> getHostInfoForEnv(ApiTypeWrapper api, String organization,
                                                        String environmentName) throws APIManagementException;

    protected abstract List<EndpointUrl> getEndpointUrlsForHost(ApiTypeWrapper api, String organization,
                                                                HostInfo hostInfo) throws APIManagementException;
}
