/*
 * Builds a JSON body for a global cache invalidation from seven payload entries in a fixed order.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Implementation of {@link AsbMessageBuilder} for Global Cache Invalidation messages.
 */
public class GlobalCacheInvalidationMessageBuilder implements AsbMessageBuilder {

    @Override
    public ServiceBusMessage buildMessage(EventPublisherEvent event) {
        // Needs at least seven entries, in this order. tenantId is written without quotes, so
        // -1234 renders as "tenantId":-1234, while the other six are written as quoted string
        // forms.
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":{"
                        + "\"cacheManagerName\":\"" + event.getPayloadData()[0] + "\","
                        + "\"cacheName\":\"" + event.getPayloadData()[1] + "\","
                        + "\"cacheKey\":\"" + event.getPayloadData()[2] + "\","
                        + "\"tenantDomain\":\"" + event.getPayloadData()[3] + "\","
                        + "\"tenantId\":" + event.getPayloadData()[4] + ","
                        + "\"clusterDomain\":\"" + event.getPayloadData()[5] + "\","
                        + "\"nodeId\":\"" + event.getPayloadData()[6] + "\""
                    + "}"
                + "}"
                + "}";

        return new ServiceBusMessage(payload);
    }
}
