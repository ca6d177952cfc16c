/*
 * Stand-in for the API manager host's APIUtil: only the helpers the extensions call.
 */
package org.wso2.carbon.apimgt.impl.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.cache.Cache;
import javax.cache.Caching;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.HttpClients;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.api.model.Environment;
import org.wso2.carbon.apimgt.api.model.Scope;
import org.wso2.carbon.apimgt.impl.dao.ApiMgtDAO;

public class APIUtil {

    /**
     * Gateway environments the host holds in memory: organization -> environment name -> environment.
     */
    private static final Map<String, Map<String, Environment>> environments = new ConcurrentHashMap<>();

    /**
     * The named cache of the named manager, created with these expiries (seconds) if it is not there.
     */
    public static Cache getCache(String cacheManagerName, String cacheName, long modifiedExp, long accessExp) {
        return Caching.getCacheManager(cacheManagerName).createCache(cacheName, modifiedExp, accessExp);
    }

    public static Cache getCache(String cacheManagerName, String cacheName) {
        return Caching.getCacheManager(cacheManagerName).getCache(cacheName);
    }

    /**
     * Adds a gateway environment of the organization (the host does this when one is configured).
     */
    public static void addEnvironment(String organization, Environment environment) {
        environments.computeIfAbsent(organization, o -> new ConcurrentHashMap<>()).put(environment.getName(),
                environment);
    }

    /**
     * The organization's gateway environments by name.
     */
    public static Map<String, Environment> getEnvironments(String organization) {
        return new HashMap<>(environments.getOrDefault(organization, Map.of()));
    }

    /**
     * The scopes of the API held by ApiMgtDAO, by scope key; none for an unknown API.
     */
    public static Map<String, Scope> getAPIScopes(String uuid, String organization) throws APIManagementException {
        Map<String, Scope> scopes = new HashMap<>();
        API api = ApiMgtDAO.getInstance().getAPI(uuid);
        if (api != null && organization.equals(api.getOrganization())) {
            for (Scope scope : api.getScopes()) {
                scopes.put(scope.getKey(), scope);
            }
        }
        return scopes;
    }

    /**
     * An HTTP client for any scheme; the host tunes it for the port and protocol, this stand-in
     * uses the JVM's defaults.
     */
    public static HttpClient getHttpClient(int port, String protocol) {
        return HttpClients.createSystem();
    }
}
