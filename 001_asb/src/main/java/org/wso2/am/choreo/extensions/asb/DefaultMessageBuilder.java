/*
 * Wraps an event's whole payload array as the JSON payloadData list.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import java.util.Arrays;

import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Default implementation of {@link AsbMessageBuilder} format of API manager.
 */
public class DefaultMessageBuilder implements AsbMessageBuilder {

    @Override
    public ServiceBusMessage buildMessage(EventPublisherEvent event) {
        // Arrays.toString joins the entries with ", " and adds no quotes, so entries 1 and true
        // give {"event":{"payloadData":[1, true]}}. A null array gives null.
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":" + Arrays.toString(event.getPayloadData())
                + "}"
            + "}";

        return new ServiceBusMessage(payload);
    }
}
