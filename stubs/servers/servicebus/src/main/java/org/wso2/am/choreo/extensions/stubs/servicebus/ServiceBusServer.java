/*
 * Stand-in for Azure Service Bus: a plain AMQP 1.0 endpoint (no TLS, SASL ANONYMOUS) on 127.0.0.1
 * that the Service Bus SDK publishes to when its connection string has UseDevelopmentEmulator=true.
 * It answers the claims-based security (put-token) requests on $cbs, accepts every message sent to
 * a topic, records it per topic (body and application properties) and prints it.
 */
package org.wso2.am.choreo.extensions.stubs.servicebus;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.qpid.proton.Proton;
import org.apache.qpid.proton.amqp.Binary;
import org.apache.qpid.proton.amqp.UnsignedLong;
import org.apache.qpid.proton.amqp.messaging.Accepted;
import org.apache.qpid.proton.amqp.messaging.AmqpValue;
import org.apache.qpid.proton.amqp.messaging.ApplicationProperties;
import org.apache.qpid.proton.amqp.messaging.Data;
import org.apache.qpid.proton.engine.BaseHandler;
import org.apache.qpid.proton.engine.Connection;
import org.apache.qpid.proton.engine.Delivery;
import org.apache.qpid.proton.engine.EndpointState;
import org.apache.qpid.proton.engine.Event;
import org.apache.qpid.proton.engine.Link;
import org.apache.qpid.proton.engine.Receiver;
import org.apache.qpid.proton.engine.Sender;
import org.apache.qpid.proton.message.Message;
import org.apache.qpid.proton.reactor.Reactor;
import org.apache.qpid.proton.reactor.impl.AcceptorImpl;

/**
 * Takes in what the Service Bus SDK publishes and keeps each address's messages only in memory,
 * read through getMessages and lost once the process ends; unlike Azure Service Bus, nothing is
 * stored durably or handed on to subscriptions.
 */
public class ServiceBusServer extends BaseHandler {

    private static final String CBS = "$cbs";
    private static final int CREDIT = 100;

    /**
     * One message as a topic received it.
     */
    public static class ReceivedMessage {
        private final String body;
        private final Map<String, Object> applicationProperties;

        ReceivedMessage(String body, Map<String, Object> applicationProperties) {
            this.body = body;
            this.applicationProperties = applicationProperties;
        }

        public String getBody() {
            return body;
        }

        public Map<String, Object> getApplicationProperties() {
            return applicationProperties;
        }
    }

    private final Map<String, List<ReceivedMessage>> messages = new ConcurrentHashMap<>();
    private final Reactor reactor;
    private final AcceptorImpl acceptor;
    private final int port;
    private final Thread thread;
    private volatile boolean stopping;
    private long replyTag;

    private ServiceBusServer(int port) throws IOException {
        reactor = Proton.reactor();
        acceptor = (AcceptorImpl) reactor.acceptor("127.0.0.1", port, this);
        this.port = acceptor.getPortNumber();
        // The reactor is not thread-safe: only this thread touches it; stop() just wakes it up.
        thread = new Thread(this::run, "servicebus-" + this.port);
    }

    /**
     * Starts the endpoint on 127.0.0.1 and the given port (0 picks a free one).
     */
    public static ServiceBusServer start(int port) throws IOException {
        ServiceBusServer server = new ServiceBusServer(port);
        server.thread.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        ServiceBusServer server = start(Integer.parseInt(args[0]));
        System.out.println("Service Bus stand-in listening on 127.0.0.1:" + server.getPort());
        server.thread.join();
    }

    public int getPort() {
        return port;
    }

    /**
     * @return per topic, the messages received so far in order of arrival
     */
    public Map<String, List<ReceivedMessage>> getMessages() {
        Map<String, List<ReceivedMessage>> copy = new HashMap<>();
        messages.forEach((topic, received) -> copy.put(topic, new ArrayList<>(received)));
        return copy;
    }

    public void stop() throws InterruptedException {
        stopping = true;
        reactor.wakeup();
        thread.join();
    }

    private void run() {
        reactor.start();
        while (!stopping && reactor.process()) {
            // each round handles the events of one wake-up
        }
        acceptor.close();
        reactor.free();
    }

    @Override
    public void onConnectionRemoteOpen(Event event) {
        Connection connection = event.getConnection();
        connection.setContainer("servicebus-stand-in");
        connection.open();
    }

    @Override
    public void onConnectionRemoteClose(Event event) {
        event.getConnection().close();
    }

    @Override
    public void onSessionRemoteOpen(Event event) {
        event.getSession().open();
    }

    @Override
    public void onSessionRemoteClose(Event event) {
        event.getSession().close();
    }

    @Override
    public void onLinkRemoteOpen(Event event) {
        Link link = event.getLink();
        link.setSource(link.getRemoteSource());
        link.setTarget(link.getRemoteTarget());
        link.setSenderSettleMode(link.getRemoteSenderSettleMode());
        link.setReceiverSettleMode(link.getRemoteReceiverSettleMode());
        if (link instanceof Receiver) {
            // The SDK refuses to send on a link whose attach has no max-message-size.
            link.setMaxMessageSize(UnsignedLong.valueOf(1024 * 1024));
            link.open();
            ((Receiver) link).flow(CREDIT);
        } else {
            // Links the client receives on are opened but get no messages apart from $cbs replies,
            // while Azure Service Bus delivers a subscription's messages on such links.
            link.open();
        }
    }

    @Override
    public void onLinkRemoteClose(Event event) {
        event.getLink().close();
    }

    @Override
    public void onDelivery(Event event) {
        Delivery delivery = event.getDelivery();
        if (!(delivery.getLink() instanceof Receiver)) {
            if (delivery.remotelySettled()) {
                delivery.settle();
            }
            return;
        }
        if (!delivery.isReadable() || delivery.isPartial()) {
            return;
        }
        Receiver receiver = (Receiver) delivery.getLink();
        byte[] bytes = new byte[delivery.pending()];
        int length = receiver.recv(bytes, 0, bytes.length);
        receiver.advance();
        Message message = Proton.message();
        message.decode(bytes, 0, length);

        // Any target address other than $cbs is taken as a topic and its messages are accepted,
        // whereas Azure Service Bus refuses a link to an entity that does not exist.
        String address = receiver.getRemoteTarget().getAddress();
        if (CBS.equals(address)) {
            replyToPutToken(receiver.getSession().getConnection(), message);
        } else {
            record(address, message);
            delivery.disposition(Accepted.getInstance());
        }
        delivery.settle();
        receiver.flow(1);
    }

    /**
     * Every token is taken: the reply carries status-code 200 (an Integer, as the SDK requires) and
     * the request's message-id as its correlation-id, on the link the client receives $cbs replies on.
     */
    private void replyToPutToken(Connection connection, Message request) {
        EnumSet<EndpointState> active = EnumSet.of(EndpointState.ACTIVE);
        for (Link link = connection.linkHead(active, active); link != null; link = link.next(active, active)) {
            if (link instanceof Sender && link.getRemoteSource() != null
                    && CBS.equals(link.getRemoteSource().getAddress())) {
                Message reply = Proton.message();
                reply.setCorrelationId(request.getMessageId());
                Map<String, Object> properties = new HashMap<>();
                properties.put("status-code", 200);
                properties.put("status-description", "OK");
                reply.setApplicationProperties(new ApplicationProperties(properties));
                byte[] bytes = new byte[4096];
                int length = reply.encode(bytes, 0, bytes.length);
                Sender sender = (Sender) link;
                Delivery delivery = sender.delivery(String.valueOf(replyTag++).getBytes(StandardCharsets.UTF_8));
                sender.send(bytes, 0, length);
                sender.advance();
                delivery.settle();
                return;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void record(String topic, Message message) {
        String body;
        if (message.getBody() instanceof Data) {
            Binary binary = ((Data) message.getBody()).getValue();
            body = new String(binary.getArray(), binary.getArrayOffset(), binary.getLength(), StandardCharsets.UTF_8);
        } else if (message.getBody() instanceof AmqpValue) {
            body = String.valueOf(((AmqpValue) message.getBody()).getValue());
        } else {
            body = null;
        }
        Map<String, Object> properties = message.getApplicationProperties() == null
                ? Collections.emptyMap() : new HashMap<>(message.getApplicationProperties().getValue());
        messages.computeIfAbsent(topic, t -> new CopyOnWriteArrayList<>()).add(new ReceivedMessage(body, properties));
        System.out.println("Topic " + topic + " received " + body + " with properties " + properties);
    }
}
