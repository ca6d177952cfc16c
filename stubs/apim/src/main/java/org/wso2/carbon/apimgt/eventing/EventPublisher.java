/*
 * Stand-in for the API manager host's EventPublisher: what the host publishes one event through.
 */
package org.wso2.carbon.apimgt.eventing;

public interface EventPublisher {

    void publish(EventPublisherEvent eventPublisherEvent) throws EventPublisherException;
}
