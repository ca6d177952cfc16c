/*
 * Sends each event to a default publisher and, when the event's orgId has a publisher registered,
 * to that organization's publisher as well. The factory fills the map while it builds the group.
 */
package org.wso2.am.choreo.extensions.asb;

import java.util.HashMap;
import java.util.Map;

import org.wso2.carbon.apimgt.eventing.EventPublisher;
import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;
import org.wso2.carbon.apimgt.eventing.EventPublisherException;

public class AsbEventPublisherGroup implements EventPublisher {

    private final EventPublisher defaultPublisher;
    /**
     * Keyed by organization id; adding the same id again replaces the earlier publisher.
     */
    private final Map<String, EventPublisher> customPublishers = new HashMap<>();

    public AsbEventPublisherGroup(EventPublisher defaultPublisher) {

        this.defaultPublisher = defaultPublisher;
    }

    public void addCustomPublisher(String orgId, EventPublisher customPublisher) {

        this.customPublishers.put(orgId, customPublisher);
    }

    /**
     * Does not call init on the default or the per-organization publishers.
     */
    public void init() {

    }

    @Override
    public void publish(EventPublisherEvent eventPublisherEvent) throws EventPublisherException {
        // The default publisher runs first, and if it throws, the organization's publisher is
        // never called. An event whose organization has its own connection is sent twice, once on
        // each connection.
        String orgId = eventPublisherEvent.getOrgId();

        // Publish to default publisher
        this.defaultPublisher.publish(eventPublisherEvent);

        // Publish to custom publisher if one is registered for the orgId
        if (orgId != null && this.customPublishers.containsKey(orgId)) {
            EventPublisher customPublisher = this.customPublishers.get(orgId);
            customPublisher.publish(eventPublisherEvent);
        }

    }
}
