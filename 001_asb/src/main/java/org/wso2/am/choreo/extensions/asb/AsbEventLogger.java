package org.wso2.am.choreo.extensions.asb;

import com.azure.messaging.servicebus.ServiceBusMessage;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.carbon.apimgt.eventing.EventPublisher;
import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;

/**
 * Default implementation of EventPublisher which will log and drop the event.
 */
public class AsbEventLogger implements EventPublisher {
    private static final Log log = LogFactory.getLog(AsbEventLogger.class);

    private final String topicName;
    private final AsbMessageBuilder asbMessageBuilder;

    /**
     * Constructor of ASBEventLogger
     *
     * @param topicName     Name of the ASB topic
     * @param builder  MessageBuilder for constructing ASB messages
     */
    public AsbEventLogger(String topicName, AsbMessageBuilder builder) {
        this.topicName = topicName;
        this.asbMessageBuilder = builder;
    }

    /**
     * No Service Bus client or connection is created here; events passed to this class are only
     * logged.
     */
    public void init() {
        log.info("AsbEventLogger is initialized.");
    }

    @Override
    public void publish(EventPublisherEvent eventPublisherEvent) {
        // The message is built exactly as the real publisher would build it, so the logged body
        // matches what would have been sent to the topic.
        ServiceBusMessage serviceBusMessage = asbMessageBuilder.buildMessage(eventPublisherEvent);
        log.info("Event for topic: " + topicName + " dropped. Event details:\n" + serviceBusMessage.getBody());
    }
}
