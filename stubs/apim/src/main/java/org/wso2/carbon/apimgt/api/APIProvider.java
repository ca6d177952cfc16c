/*
 * Stand-in for the API manager host's APIProvider: keeps the APIs created in each organization in
 * memory, in creation order.
 */
package org.wso2.carbon.apimgt.api;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.wso2.carbon.apimgt.api.model.API;

public class APIProvider {

    private final Map<String, Set<API>> apisByOrganization = new HashMap<>();

    public synchronized API addAPI(API api) throws APIManagementException {
        apisByOrganization.computeIfAbsent(api.getOrganization(), o -> new LinkedHashSet<>()).add(api);
        return api;
    }

    /**
     * Answers {"apis": Set<API>} with at most {@code limit} of the organization's APIs from
     * {@code offset} on. Every API matches the query; the order is creation time ascending,
     * whatever the sort arguments say.
     */
    public synchronized Map<String, Object> searchPaginatedAPIs(String searchQuery, String organization, int offset,
            int limit, String sortBy, String sortOrder) throws APIManagementException {
        Set<API> page = new LinkedHashSet<>();
        apisByOrganization.getOrDefault(organization, Set.of()).stream().skip(offset).limit(limit)
                .forEach(page::add);
        Map<String, Object> result = new HashMap<>();
        result.put("apis", page);
        return result;
    }
}
