package org.wso2.am.choreo.extensions.core;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.service.component.ComponentContext;

/**
 * Does the host's OSGi part in tests: a started Felix framework for a real BundleContext, and a
 * ComponentContext that hands it to a component as the runtime would.
 */
public final class HostFramework {

    private HostFramework() {
    }

    public static BundleContext start() throws Exception {
        Map<String, Object> config = new HashMap<>();
        File storage = Files.createTempDirectory("felix").toFile();
        config.put(Constants.FRAMEWORK_STORAGE, storage.getAbsolutePath());
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        Felix felix = new Felix(config);
        felix.start();
        return felix.getBundleContext();
    }

    public static ComponentContext componentContext(BundleContext bundleContext) {
        return (ComponentContext) Proxy.newProxyInstance(HostFramework.class.getClassLoader(),
                new Class<?>[]{ComponentContext.class},
                (proxy, method, args) -> "getBundleContext".equals(method.getName()) ? bundleContext : null);
    }

    /**
     * Calls a component's protected activate method, as the OSGi runtime does.
     */
    public static void activate(Object component, ComponentContext componentContext) throws Exception {
        Method activate = component.getClass().getDeclaredMethod("activate", ComponentContext.class);
        activate.setAccessible(true);
        activate.invoke(component, componentContext);
    }

    public static <T> T service(BundleContext bundleContext, Class<T> type) {
        return bundleContext.getService(bundleContext.getServiceReference(type));
    }
}
