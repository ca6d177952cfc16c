/*
 * Starts a framework through HostFramework and activates ResolverComponent against it. It then
 * fetches the OrganizationResolver from the bundle context and checks decoding, a missing
 * organizationId, a missing query and the tenant id.
 */
package org.wso2.am.choreo.extensions.resolver.internal;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.wso2.am.choreo.extensions.core.HostFramework;
import org.wso2.carbon.apimgt.api.OrganizationResolver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class ResolverComponentTest {

    @Test
    void registeredResolverReadsTheOrganizationFromTheQueryInTheSuperTenant() throws Exception {
        BundleContext bundleContext = HostFramework.start();
        new ResolverComponent().activate(HostFramework.componentContext(bundleContext));
        OrganizationResolver resolver = HostFramework.service(bundleContext, OrganizationResolver.class);

        // Only the second pair matches, and org%201 decodes to "org 1".
        assertEquals("org 1", resolver.resolve(Map.of("query", "limit=10&organizationId=org%201&offset=0")));
        // The name organization is not organizationId, so no pair matches.
        assertNull(resolver.resolve(Map.of("query", "limit=10&organization=org-1")));
        assertNull(resolver.resolve(Map.of()));
        // getTenantId ignores the organization, so any name gives -1234.
        assertEquals(-1234, resolver.getTenantId("org 1"));
    }
}
