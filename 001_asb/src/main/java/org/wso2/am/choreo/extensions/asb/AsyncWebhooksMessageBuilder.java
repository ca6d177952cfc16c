package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Implementation of {@link AsbMessageBuilder} for Async Webhooks messages.
 */
public class AsyncWebhooksMessageBuilder implements AsbMessageBuilder {

    @Override
    public ServiceBusMessage buildMessage(EventPublisherEvent event) {
        // Expects at least 17 payload entries in this fixed order, and fewer throws
        // ArrayIndexOutOfBoundsException. tenantId, expireAt and isThrottled are written unquoted,
        // so they must render as JSON numbers or booleans. For example, tenantId -1234 gives
        // "tenantId":-1234. All other entries are quoted.
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":{"
                        + "\"apiUUID\":\"" + event.getPayloadData()[0] + "\","
                        + "\"apiName\":\"" + event.getPayloadData()[1] + "\","
                        + "\"apiContext\":\"" + event.getPayloadData()[2] + "\","
                        + "\"apiVersion\":\"" + event.getPayloadData()[3] + "\","
                        + "\"appID\":\"" + event.getPayloadData()[4] + "\","
                        + "\"tenantDomain\":\"" + event.getPayloadData()[5] + "\","
                        + "\"tenantId\":" + event.getPayloadData()[6] + ","
                        + "\"callback\":\"" + event.getPayloadData()[7] + "\","
                        + "\"topic\":\"" + event.getPayloadData()[8] + "\","
                        + "\"mode\":\"" + event.getPayloadData()[9] + "\","
                        + "\"secret\":\"" + event.getPayloadData()[10] + "\","
                        + "\"expireAt\":" + event.getPayloadData()[11] + ","
                        + "\"subscriberName\":\"" + event.getPayloadData()[12] + "\","
                        + "\"applicationTier\":\"" + event.getPayloadData()[13] + "\","
                        + "\"tier\":\"" + event.getPayloadData()[14] + "\","
                        + "\"apiTier\":\"" + event.getPayloadData()[15] + "\","
                        + "\"isThrottled\":" + event.getPayloadData()[16]
                    + "}"
                + "}"
                + "}";

        return new ServiceBusMessage(payload);
    }
}
