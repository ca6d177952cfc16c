/*
 * Builds a JSON body for a notification from three payload entries, and attaches the organization
 * id as a message property when there is one.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.apache.commons.lang.StringUtils;
import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Implementation of {@link AsbMessageBuilder} for Notification messages.
 */
public class NotificationMessageBuilder implements AsbMessageBuilder {

    @Override
    public ServiceBusMessage buildMessage(EventPublisherEvent event) {
        // timestamp is written without quotes, so it must render as a number; eventType and event
        // are quoted.
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":{"
                        + "\"eventType\":\"" + event.getPayloadData()[0] + "\","
                        + "\"timestamp\":" + event.getPayloadData()[1] + ","
                        + "\"event\":\"" + event.getPayloadData()[2] + "\""
                    + "}"
                + "}"
                + "}";

        ServiceBusMessage serviceBusMessage = new ServiceBusMessage(payload);

        // isNotEmpty is false for both a null and an empty orgId, so the orgId application
        // property is set only for a non-empty id; the body never contains it.
        if (StringUtils.isNotEmpty(event.getOrgId())) {
            serviceBusMessage.getApplicationProperties().put("orgId", event.getOrgId());
        }

        return serviceBusMessage;
    }
}
