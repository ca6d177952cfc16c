/*
 * Answers the host's two organization questions. resolve scans the query string under
 * Constants.PROPERTY_QUERY_KEY for an organizationId pair and URL-decodes its value. getTenantId
 * ignores its argument.
 */
package org.wso2.am.choreo.extensions.resolver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.OrganizationResolver;

/**
 * Resolves the organization from the organizationId parameter of the request's query string. Every
 * organization lives in the super tenant.
 */
public class ChoreoResolver implements OrganizationResolver {

    private static final String ORGANIZATION_ID_PARAM = "organizationId";

    @Override
    public String resolve(Map<String, Object> properties) throws APIManagementException {
        Object query = properties.get(Constants.PROPERTY_QUERY_KEY);
        // With no query property there is no organization, and null tells the caller none was
        // found.
        if (query == null) {
            return null;
        }
        for (String param : query.toString().split("&")) {
            // The limit of 2 keeps any further '=' inside the value, so organizationId=a=b gives
            // "a=b". A parameter without '=' gives one element and is skipped.
            String[] pair = param.split("=", 2);
            if (pair.length == 2 && ORGANIZATION_ID_PARAM.equals(pair[0])) {
                // The first matching pair wins, and org%201 decodes to "org 1". A malformed escape
                // such as %zz makes URLDecoder throw IllegalArgumentException.
                return URLDecoder.decode(pair[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    @Override
    public int getTenantId(String organizationId) throws APIManagementException {
        return Constants.SUPER_TENANT_ID;
    }
}
