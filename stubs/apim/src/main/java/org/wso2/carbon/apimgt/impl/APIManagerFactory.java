/*
 * Stand-in for the API manager host's APIManagerFactory: hands out the logged-in user's consumer,
 * one APIConsumerImpl that holds its data in memory.
 */
package org.wso2.carbon.apimgt.impl;

import org.wso2.carbon.apimgt.api.APIConsumer;
import org.wso2.carbon.apimgt.api.APIManagementException;

public class APIManagerFactory {

    private static final APIManagerFactory instance = new APIManagerFactory();
    private final APIConsumerImpl consumer = new APIConsumerImpl();

    public static APIManagerFactory getInstance() {
        return instance;
    }

    public APIConsumer getLoggedInUserConsumer() throws APIManagementException {
        return consumer;
    }
}
