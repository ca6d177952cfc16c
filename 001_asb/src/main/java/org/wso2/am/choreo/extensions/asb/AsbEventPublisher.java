/*
 * Sends events to one Azure Service Bus topic through a single sender client that the constructor
 * builds from the connection string, topic name and retry options. The public publish turns each
 * event into a message with the injected builder and passes it to the private publish, which first
 * rebuilds the client when the volatile isDisposed flag is set. The flag is raised when building a
 * client fails or when a send throws IllegalStateException. Recovery therefore happens on the next
 * publish call, not at the moment of failure.
 */
package org.wso2.am.choreo.extensions.asb;

import com.azure.core.amqp.AmqpRetryOptions;
import com.azure.core.amqp.exception.AmqpException;
import com.azure.core.exception.AzureException;
import com.azure.messaging.servicebus.ServiceBusClientBuilder;
import com.azure.messaging.servicebus.ServiceBusException;
import com.azure.messaging.servicebus.ServiceBusMessage;
import com.azure.messaging.servicebus.ServiceBusSenderClient;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.wso2.carbon.apimgt.eventing.EventPublisher;
import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;
import org.wso2.carbon.apimgt.eventing.EventPublisherException;

/**
 * Implementation of EventPublisher which will publish events to an Azure Service Bus topic.
 */
public class AsbEventPublisher implements EventPublisher {
    private static final Log log = LogFactory.getLog(AsbEventPublisher.class);

    private final String topicName;
    private final String connectionString;
    private final AmqpRetryOptions amqpRetryOptions;
    private final AsbMessageBuilder asbMessageBuilder;
    /**
     * Only the private publish replaces this, and only while holding the instance lock; volatile
     * lets sending threads see the rebuilt client without taking the lock.
     */
    private volatile ServiceBusSenderClient serviceBusSenderClient;
    /**
     * Failure paths set this to true without locking; it is reset to false only inside the
     * synchronized block, after a new client is assigned.
     */
    private volatile boolean isDisposed;

    /**
     * Constructor of ASBEventPublisher
     *
     * @param topicName         Name of the ASB topic
     * @param connectionString  Azure Service Bus Connection String
     * @param amqpRetryOptions  AMQP retry configurations
     * @param asbMessageBuilder MessageBuilder for constructing ASB messages
     */
    public AsbEventPublisher(String topicName,
                             String connectionString,
                             AmqpRetryOptions amqpRetryOptions,
                             AsbMessageBuilder asbMessageBuilder) throws EventPublisherException {

        this.topicName = topicName;
        this.connectionString = connectionString;
        this.amqpRetryOptions = amqpRetryOptions;
        this.asbMessageBuilder = asbMessageBuilder;
        // If building the client throws AzureException, the constructor fails with
        // EventPublisherException, so no instance is ever left without a client.
        this.serviceBusSenderClient = getNewServiceBusSenderClient();
        this.isDisposed = false;
    }

    /**
     * @return New instance of ServiceBusSenderClient
     */
    public ServiceBusSenderClient getNewServiceBusSenderClient() throws EventPublisherException {
        try {
            ServiceBusSenderClient senderClient = new ServiceBusClientBuilder()
                    .connectionString(connectionString)
                    .retryOptions(amqpRetryOptions)
                    .sender()
                    .topicName(topicName)
                    .buildClient();
            log.debug("ServiceBusSenderClient initialized for topic: " + topicName);
            return senderClient;
        } catch (AzureException e) {
            // Raising the flag makes the next publish try the build again; when this runs from the
            // rebuild path in publish, the flag simply stays raised.
            isDisposed = true;
            throw new EventPublisherException(e);
        }
    }

    /**
     * This method handles the client disposal scenario in ASB.
     *
     * @param message ServiceBusMessage object to publish
     * @throws EventPublisherException -
     */
    private void publish(ServiceBusMessage message) throws EventPublisherException {
        // Double-checked flag: the unlocked read keeps the normal path free of locking, and the
        // second read under the lock keeps several threads that all saw the flag from each
        // rebuilding the client.
        if (isDisposed) {
            synchronized (this) {
                if (isDisposed) {
                    log.info("Re-initializing disposed ServiceBusSenderClient.");
                    // The old client is closed before the field is replaced. If the rebuild then
                    // throws, the field still holds the closed client and isDisposed stays true,
                    // so the next call closes it again and retries.
                    serviceBusSenderClient.close();
                    serviceBusSenderClient = getNewServiceBusSenderClient();
                    // Cleared only after the new client is assigned, so a rebuild that throws
                    // leaves the flag raised.
                    isDisposed = false;
                }
            }
        }
        serviceBusSenderClient.sendMessage(message);
    }

    /**
     * Initialize method of EventPublisher implementation.
     */
    public void init() {
        log.info("ASBEventPublisher is initialized.");
    }

    /**
     * Method which EventPublisher implementation should override to publish Event.
     *
     * @param eventPublisherEvent Event to publish
     */
    @Override
    public void publish(EventPublisherEvent eventPublisherEvent) throws EventPublisherException {
        if (log.isDebugEnabled()) {
            // Carriage returns and line feeds are removed so each event is logged on a single
            // line.
            log.debug("Event to be sent: " + eventPublisherEvent.toString().replaceAll("[\r\n]", ""));
        }
        // Built outside the try, so an exception from the builder is not wrapped here and does not
        // mark the client disposed.
        ServiceBusMessage serviceBusMessage = asbMessageBuilder.buildMessage(eventPublisherEvent);
        try {
            // The measured time covers the send plus any client rebuild that publish does first.
            long startTime = System.currentTimeMillis();
            publish(serviceBusMessage);
            if (log.isDebugEnabled()) {
                log.debug("Event:" + eventPublisherEvent.toString().replaceAll("[\r\n]", "") + " published in "
                        + (System.currentTimeMillis() - startTime) + "ms.");
            }
        } catch (AmqpException | ServiceBusException e) {
            // AMQP and Service Bus send errors are wrapped but leave isDisposed unchanged, so the
            // same client is used again on the next call.
            throw new EventPublisherException(e);
        } catch (IllegalStateException e) {
            // An IllegalStateException from the send is taken to mean the client can no longer be
            // used; raising the flag makes the next publish close it and build a new one.
            isDisposed = true;
            throw new EventPublisherException(e);
        }
    }
}
