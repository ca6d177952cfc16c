/*
 * Stand-in for the API manager host's EventPublisherFactory: the OSGi service the host configures
 * with its event publishing settings and asks for one publisher per event type.
 */
package org.wso2.carbon.apimgt.eventing;

import java.util.Map;

public interface EventPublisherFactory {

    void configure(Map<String, String> configuration);

    EventPublisher getEventPublisher(EventPublisherType eventPublisherType) throws EventPublisherException;
}
