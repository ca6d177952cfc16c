/*
 * Stand-in for the API manager host's ApiMgtDAO: the host's data access object, one per host.
 * Common operation policies are held in memory under generated ids; so are applications, their keys,
 * subscriptions and APIs.
 */
package org.wso2.carbon.apimgt.impl.dao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.dto.UserApplicationAPIUsage;
import org.wso2.carbon.apimgt.api.model.API;
import org.wso2.carbon.apimgt.api.model.Application;
import org.wso2.carbon.apimgt.api.model.OperationPolicyData;
import org.wso2.carbon.apimgt.api.model.SubscribedAPI;

public class ApiMgtDAO {

    private static final ApiMgtDAO INSTANCE = new ApiMgtDAO();

    private final Map<String, OperationPolicyData> operationPolicies = new ConcurrentHashMap<>();
    private final Map<String, Application> applications = new ConcurrentHashMap<>();
    // consumer key -> {application UUID, key type}
    private final Map<String, String[]> keyMappings = new ConcurrentHashMap<>();
    private final List<SubscribedAPI> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<String, API> apis = new ConcurrentHashMap<>();

    private ApiMgtDAO() {
    }

    public static ApiMgtDAO getInstance() {
        return INSTANCE;
    }

    /**
     * The organization's operation policies. Only common policies are held here, so with an API
     * UUID there are none.
     */
    public List<OperationPolicyData> getLightWeightVersionOfAllOperationPolicies(String apiUUID, String organization)
            throws APIManagementException {
        List<OperationPolicyData> policies = new ArrayList<>();
        if (apiUUID == null) {
            for (OperationPolicyData policy : operationPolicies.values()) {
                if (organization.equals(policy.getOrganization())) {
                    policies.add(policy);
                }
            }
        }
        return policies;
    }

    public String addCommonOperationPolicy(OperationPolicyData policyData) throws APIManagementException {
        // The stored row is a copy that carries its id, as a row read back from a database does.
        OperationPolicyData stored = new OperationPolicyData();
        stored.setPolicyId(UUID.randomUUID().toString());
        stored.setOrganization(policyData.getOrganization());
        stored.setSpecification(policyData.getSpecification());
        operationPolicies.put(stored.getPolicyId(), stored);
        return stored.getPolicyId();
    }

    public void deleteOperationPolicyByPolicyId(String policyId) throws APIManagementException {
        operationPolicies.remove(policyId);
    }

    public void addApplication(Application application) {
        applications.put(application.getUUID(), application);
    }

    public Application getApplicationByUUID(String uuid) throws APIManagementException {
        return applications.get(uuid);
    }

    public void updateApplication(Application application) throws APIManagementException {
        applications.put(application.getUUID(), application);
    }

    /**
     * Records the consumer key the host got for one key type of an application.
     */
    public void addApplicationKeyMapping(String applicationUUID, String consumerKey, String keyType) {
        keyMappings.put(consumerKey, new String[]{applicationUUID, keyType});
    }

    /**
     * A copy of the application owning the consumer key, with the key type of that key.
     */
    public Application getApplicationByClientId(String clientId) throws APIManagementException {
        String[] mapping = keyMappings.get(clientId);
        Application stored = mapping == null ? null : applications.get(mapping[0]);
        if (stored == null) {
            throw new APIManagementException("No application found for consumer key " + clientId);
        }
        Application application = new Application(stored.getUUID());
        application.setKeyType(mapping[1]);
        application.setApplicationAttributes(new HashMap<>(stored.getApplicationAttributes()));
        return application;
    }

    public void addSubscription(SubscribedAPI subscribedAPI) {
        subscriptions.add(subscribedAPI);
    }

    public Set<SubscribedAPI> getSubscribedAPIsByApplication(Application application)
            throws APIManagementException {
        Set<SubscribedAPI> result = new LinkedHashSet<>();
        for (SubscribedAPI subscribedAPI : subscriptions) {
            if (subscribedAPI.getApplication().getUUID().equals(application.getUUID())) {
                result.add(subscribedAPI);
            }
        }
        return result;
    }

    /**
     * One entry per application subscribed to the API of this UUID in the organization.
     */
    public UserApplicationAPIUsage[] getAllAPIUsageByProviderAndApiId(String uuid, String organization)
            throws APIManagementException {
        Map<String, List<SubscribedAPI>> byApplication = new LinkedHashMap<>();
        for (SubscribedAPI subscribedAPI : subscriptions) {
            if (uuid.equals(subscribedAPI.getApiId().getUUID())
                    && organization.equals(subscribedAPI.getApiId().getOrganization())) {
                byApplication.computeIfAbsent(subscribedAPI.getApplication().getUUID(), k -> new ArrayList<>())
                        .add(subscribedAPI);
            }
        }
        List<UserApplicationAPIUsage> usages = new ArrayList<>();
        for (List<SubscribedAPI> appSubscriptions : byApplication.values()) {
            usages.add(new UserApplicationAPIUsage(appSubscriptions.get(0).getApplication(), appSubscriptions));
        }
        return usages.toArray(new UserApplicationAPIUsage[0]);
    }

    public void addAPI(API api) {
        apis.put(api.getUuid(), api);
    }

    public API getAPI(String uuid) {
        return apis.get(uuid);
    }
}
