package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.apache.commons.lang.StringEscapeUtils;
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
        // "tenantId":-1234. All other entries are quoted, with quotes and backslashes escaped.
        String payload = "{"
                + "\"event\":{"
                    + "\"payloadData\":{"
                        + "\"apiUUID\":\"" + escape(event.getPayloadData()[0]) + "\","
                        + "\"apiName\":\"" + escape(event.getPayloadData()[1]) + "\","
                        + "\"apiContext\":\"" + escape(event.getPayloadData()[2]) + "\","
                        + "\"apiVersion\":\"" + escape(event.getPayloadData()[3]) + "\","
                        + "\"appID\":\"" + escape(event.getPayloadData()[4]) + "\","
                        + "\"tenantDomain\":\"" + escape(event.getPayloadData()[5]) + "\","
                        + "\"tenantId\":" + event.getPayloadData()[6] + ","
                        + "\"callback\":\"" + escape(event.getPayloadData()[7]) + "\","
                        + "\"topic\":\"" + escape(event.getPayloadData()[8]) + "\","
                        + "\"mode\":\"" + escape(event.getPayloadData()[9]) + "\","
                        + "\"secret\":\"" + escape(event.getPayloadData()[10]) + "\","
                        + "\"expireAt\":" + event.getPayloadData()[11] + ","
                        + "\"subscriberName\":\"" + escape(event.getPayloadData()[12]) + "\","
                        + "\"applicationTier\":\"" + escape(event.getPayloadData()[13]) + "\","
                        + "\"tier\":\"" + escape(event.getPayloadData()[14]) + "\","
                        + "\"apiTier\":\"" + escape(event.getPayloadData()[15]) + "\","
                        + "\"isThrottled\":" + event.getPayloadData()[16]
                    + "}"
                + "}"
                + "}";

        return new ServiceBusMessage(payload);
    }

    private static String escape(Object value) {
        return StringEscapeUtils.escapeJava(String.valueOf(value));
    }
}
