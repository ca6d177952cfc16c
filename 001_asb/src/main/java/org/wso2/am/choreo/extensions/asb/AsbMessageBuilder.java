package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Interface for building ServiceBusMessage objects for ASB messages.
 */
public interface AsbMessageBuilder {
    /**
     * Method for creating ServiceBusMessage object for a given EventPublisherEvent object.
     *
     * @param event EventPublisherEvent object
     * @return ServiceBusMessage object
     */
    ServiceBusMessage buildMessage(EventPublisherEvent event);
}
