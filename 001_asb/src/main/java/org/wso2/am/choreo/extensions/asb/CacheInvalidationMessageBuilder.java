/*
 * Builds a JSON body holding a cache invalidation's type and value, taken from the first two
 * payload entries.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Implementation of {@link AsbMessageBuilder} for Cache Invalidation messages.
 */
public class CacheInvalidationMessageBuilder implements AsbMessageBuilder {

    @Override
    public ServiceBusMessage buildMessage(EventPublisherEvent event) {
        // Both values are placed between quotes in their string form without escaping. For
        // example, type "resource" and value "/pets" give
        // {"event":{"payloadData":{"type":"resource","value":"/pets"}}}.
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":{"
                        + "\"type\":\"" + event.getPayloadData()[0] + "\","
                        + "\"value\":\"" + event.getPayloadData()[1] + "\""
                + "}"
            + "}"
        + "}";

        return new ServiceBusMessage(payload);
    }
}
