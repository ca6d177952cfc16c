/*
 * Builds a JSON body for an organization purge from three payload entries.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Implementation of {@link AsbMessageBuilder} for Organization Purge messages.
 */
public class OrganizationPurgeMessageBuilder implements AsbMessageBuilder {

    @Override
    public ServiceBusMessage buildMessage(EventPublisherEvent event) {
        // timestamp and organizationList are written without quotes. The third entry is inserted
        // as-is, so it must already be JSON array text such as ["org1"].
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":{"
                        + "\"eventType\":\"" + event.getPayloadData()[0] + "\","
                        + "\"timestamp\":" + event.getPayloadData()[1] + ","
                        + "\"organizationList\":" + event.getPayloadData()[2]
                    + "}"
                + "}"
                + "}";

        return new ServiceBusMessage(payload);
    }
}
