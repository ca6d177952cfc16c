/*
 * Builds a JSON body for a token revocation from six payload entries in a fixed order.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Implementation of {@link AsbMessageBuilder} for Token Revocation messages.
 */
public class TokenRevocationMessageBuilder implements AsbMessageBuilder {

    @Override
    public ServiceBusMessage buildMessage(EventPublisherEvent event) {
        // Needs at least six entries. ttl is quoted, so "3600" appears as "ttl":"3600", while
        // expiryTime and tenantId are written without quotes and must render as numbers; tenantId
        // -1234 appears as -1234.
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":{"
                        + "\"eventId\":\"" + event.getPayloadData()[0] + "\","
                        + "\"revokedToken\":\"" + event.getPayloadData()[1] + "\","
                        + "\"ttl\":\"" + event.getPayloadData()[2] + "\","
                        + "\"expiryTime\":" + event.getPayloadData()[3] + ","
                        + "\"type\":\"" + event.getPayloadData()[4] + "\","
                        + "\"tenantId\":" + event.getPayloadData()[5]
                    + "}"
                + "}"
                + "}";

        return new ServiceBusMessage(payload);
    }
}
