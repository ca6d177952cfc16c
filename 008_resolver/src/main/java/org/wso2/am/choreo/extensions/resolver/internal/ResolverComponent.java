/*
 * An OSGi component that, on activation, registers a new ChoreoResolver under the
 * OrganizationResolver interface name and keeps the registration so deactivation can withdraw it.
 * Being immediate, it activates as soon as it is satisfied rather than waiting for a consumer.
 */
package org.wso2.am.choreo.extensions.resolver.internal;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.wso2.am.choreo.extensions.resolver.ChoreoResolver;
import org.wso2.carbon.apimgt.api.OrganizationResolver;

@Component(name = "org.wso2.am.choreo.extensions.resolver", immediate = true)
public class ResolverComponent {
    /**
     * Stays null until activate runs, so deactivate checks it before unregistering.
     */
    private ServiceRegistration serviceRegistration = null;
    private static final Log log = LogFactory.getLog(ResolverComponent.class);

    @Activate
    protected void activate(ComponentContext context) {
        log.debug("Activate Resolver Component. ");
        // Registered with no service properties, so consumers find it only by interface name.
        this.serviceRegistration = context.getBundleContext().registerService(OrganizationResolver.class.getName(), new ChoreoResolver(), null);
    }

    @Deactivate
    protected void deactivate(ComponentContext context) {
        if (this.serviceRegistration != null) {
            this.serviceRegistration.unregister();
        }
        if (log.isDebugEnabled()){
            log.info("Resolver service deactivated.");
        }
    }
}
