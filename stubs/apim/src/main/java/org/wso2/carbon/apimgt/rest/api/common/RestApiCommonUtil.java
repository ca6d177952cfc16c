/*
 * Stand-in for the API manager host's RestApiCommonUtil: hands out the API provider of the
 * logged-in user; this host has one provider, shared by every user.
 */
package org.wso2.carbon.apimgt.rest.api.common;

import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.APIProvider;

public final class RestApiCommonUtil {

    private static final APIProvider provider = new APIProvider();

    private RestApiCommonUtil() {
    }

    public static APIProvider getLoggedInUserProvider() throws APIManagementException {
        return provider;
    }
}
