/*
 * Stand-in for the API manager host's EventPublisherEvent: one event's payload entries and the
 * organization it belongs to.
 */
package org.wso2.carbon.apimgt.eventing;

import java.util.Arrays;

public class EventPublisherEvent {

    private final String orgId;
    private final Object[] payloadData;

    public EventPublisherEvent(String orgId, Object[] payloadData) {
        this.orgId = orgId;
        this.payloadData = payloadData;
    }

    public Object[] getPayloadData() {
        return payloadData;
    }

    public String getOrgId() {
        return orgId;
    }

    @Override
    public String toString() {
        return "EventPublisherEvent{orgId=" + orgId + ", payloadData=" + Arrays.toString(payloadData) + "}";
    }
}
