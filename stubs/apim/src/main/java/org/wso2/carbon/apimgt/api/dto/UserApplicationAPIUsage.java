/*
 * Stand-in for the API manager host's UserApplicationAPIUsage: an application and its subscriptions
 * to the APIs asked about.
 */
package org.wso2.carbon.apimgt.api.dto;

import java.util.List;

import org.wso2.carbon.apimgt.api.model.Application;
import org.wso2.carbon.apimgt.api.model.SubscribedAPI;

public class UserApplicationAPIUsage {

    private final Application application;
    private final List<SubscribedAPI> apiSubscriptions;

    public UserApplicationAPIUsage(Application application, List<SubscribedAPI> apiSubscriptions) {
        this.application = application;
        this.apiSubscriptions = apiSubscriptions;
    }
}
