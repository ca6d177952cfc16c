/*
 * Stand-in for the API manager host's APIConsumerImpl: answers from the revision deployments the
 * host added to it, held in memory per API UUID.
 */
package org.wso2.carbon.apimgt.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.wso2.carbon.apimgt.api.APIConsumer;
import org.wso2.carbon.apimgt.api.model.APIRevisionDeployment;

public class APIConsumerImpl implements APIConsumer {

    private final Map<String, List<APIRevisionDeployment>> deployments = new ConcurrentHashMap<>();

    /**
     * Records that a revision of the API is deployed (the host does this when a revision is deployed).
     */
    public void addAPIRevisionDeployment(String apiUUID, APIRevisionDeployment deployment) {
        deployments.computeIfAbsent(apiUUID, id -> new CopyOnWriteArrayList<>()).add(deployment);
    }

    @Override
    public List<APIRevisionDeployment> getAPIRevisionDeploymentListOfAPI(String apiUUID) {
        return new ArrayList<>(deployments.getOrDefault(apiUUID, List.of()));
    }
}
