/*
 * Tests the Azure Service Bus publishing component against in-process Service Bus stubs, each
 * started on a free port. activate runs once before all tests. It starts a shared stub and a
 * dedicated stub, and maps org-dedicated to the dedicated stub in a choreo.xml. It then starts a
 * host framework and activates ServiceComponent, which registers the EventPublisherFactory that
 * the first test looks up. That test points the factory at the shared stub and reads back what
 * each stub received, per topic. Other tests build their own AsbEventPublisherFactory against an
 * idle stub and expect it to receive nothing, because those publishers only log.
 */
package org.wso2.am.choreo.extensions.asb.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.osgi.framework.BundleContext;
import org.wso2.am.choreo.extensions.asb.AsbEventLogger;
import org.wso2.am.choreo.extensions.asb.AsbEventPublisherFactory;
import org.wso2.am.choreo.extensions.asb.AsyncWebhooksMessageBuilder;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfiguration;
import org.wso2.am.choreo.extensions.core.ChoreoExtensionConfigurationServiceImpl;
import org.wso2.am.choreo.extensions.core.HostFramework;
import org.wso2.am.choreo.extensions.stubs.servicebus.ServiceBusServer;
import org.wso2.am.choreo.extensions.stubs.servicebus.ServiceBusServer.ReceivedMessage;
import org.wso2.carbon.apimgt.eventing.EventPublisher;
import org.wso2.carbon.apimgt.eventing.EventPublisherEvent;
import org.wso2.carbon.apimgt.eventing.EventPublisherException;
import org.wso2.carbon.apimgt.eventing.EventPublisherFactory;
import org.wso2.carbon.apimgt.eventing.EventPublisherType;

class ServiceComponentTest {

    /**
     * Seventeen positional values used as event data for types whose field mapping is not under
     * test; the webhook test expects all 17 to become named fields.
     */
    private static final Object[] SEVENTEEN = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

    private static BundleContext bundleContext;
    private static ServiceBusServer shared;
    private static ServiceBusServer dedicated;

    @BeforeAll
    static void activate(@TempDir Path dir) throws Exception {
        // Port 0 asks for any free port; getPort() reports the one chosen, and the connection
        // strings are built from it.
        shared = ServiceBusServer.start(0);
        dedicated = ServiceBusServer.start(0);
        // Only the dedicated per-org connection comes from the XML; the shared endpoint reaches
        // the factory later through configure(enabled(...)).
        Path xml = Files.writeString(dir.resolve("choreo.xml"), "<Choreo><PerOrgConnection>"
                + "<OrgId>org-dedicated</OrgId><ConnectionString>" + connectionString(dedicated.getPort())
                + "</ConnectionString></PerOrgConnection></Choreo>");
        ChoreoExtensionConfiguration configuration = new ChoreoExtensionConfiguration();
        configuration.load(xml.toString());

        bundleContext = HostFramework.start();
        ServiceComponent component = new ServiceComponent();
        // The configuration service is set before activate, so it is already in place when
        // activation runs.
        component.setChoreoExtensionConfigurationService(new ChoreoExtensionConfigurationServiceImpl(configuration));
        component.activate(HostFramework.componentContext(bundleContext));
    }

    @AfterAll
    static void stop() throws Exception {
        shared.stop();
        dedicated.stop();
    }

    @Test
    void publishesEachTypeToItsTopicAndToTheOrgsOwnConnection() throws Exception {
        EventPublisherFactory factory = HostFramework.service(bundleContext, EventPublisherFactory.class);
        // Every publisher of this factory sends to the shared stub, with a reconnect interval of
        // 100 and one retry.
        factory.configure(enabled(shared.getPort()));

        // The six positions become eventId, revokedToken, ttl, expiryTime, type and tenantId, in
        // that order, as the body asserted below shows.
        factory.getEventPublisher(EventPublisherType.TOKEN_REVOCATION).publish(new EventPublisherEvent("org-a",
                new Object[]{"e1", "tok", "3600", 1700000000L, "JWT", -1234}));
        factory.getEventPublisher(EventPublisherType.NOTIFICATION).publish(new EventPublisherEvent("org-dedicated",
                new Object[]{"API_CREATE", 1700000001L, "api-1"}));
        // A null organization gives a purge message with no application properties, as checked
        // further down.
        factory.getEventPublisher(EventPublisherType.ORGANIZATION_PURGE).publish(new EventPublisherEvent(null,
                new Object[]{"PURGE", 1700000002L, "[\"o1\",\"o2\"]"}));
        // Key management data is not mapped to names; the body carries the list text [km, 7] under
        // payloadData.
        factory.getEventPublisher(EventPublisherType.KEY_MANAGEMENT).publish(new EventPublisherEvent("org-dedicated",
                new Object[]{"km", 7}));

        Map<String, List<ReceivedMessage>> received = shared.getMessages();
        // One topic per published type: tokenRevocation, notification, organizationPurge and
        // key_management.
        assertEquals(4, received.size());
        assertBody("{\"event\":{\"payloadData\":{\"eventId\":\"e1\",\"revokedToken\":\"tok\",\"ttl\":\"3600\","
                + "\"expiryTime\":1700000000,\"type\":\"JWT\",\"tenantId\":-1234}}}", received.get("tokenRevocation"));
        String notification = "{\"event\":{\"payloadData\":{\"eventType\":\"API_CREATE\",\"timestamp\":1700000001,"
                + "\"event\":\"api-1\"}}}";
        assertBody(notification, received.get("notification"));
        // The event's organization travels as the orgId application property; it is not part of
        // the body.
        assertEquals(Map.of("orgId", "org-dedicated"), received.get("notification").get(0).getApplicationProperties());
        assertBody("{\"event\":{\"payloadData\":{\"eventType\":\"PURGE\",\"timestamp\":1700000002,"
                + "\"organizationList\":[\"o1\",\"o2\"]}}}", received.get("organizationPurge"));
        assertTrue(received.get("organizationPurge").get(0).getApplicationProperties().isEmpty());
        assertBody("{\"event\":{\"payloadData\":[km, 7]}}", received.get("key_management"));

        // only the notification is for the org with its own connection; the default branch has no per-org fan-out
        Map<String, List<ReceivedMessage>> orgReceived = dedicated.getMessages();
        assertEquals(List.of("notification"), List.copyOf(orgReceived.keySet()));
        assertBody(notification, orgReceived.get("notification"));
        assertEquals(Map.of("orgId", "org-dedicated"),
                orgReceived.get("notification").get(0).getApplicationProperties());
    }

    @Test
    void disabledOrUnconfiguredPublishingLogsEveryType() throws Exception {
        // An idle stub gives a real, reachable endpoint, so an empty inbox proves the logger chose
        // not to send.
        ServiceBusServer idle = ServiceBusServer.start(0);
        try {
            // The first map disables publishing but still has a valid endpoint, and the second
            // enables it with no endpoint. Each alone must lead to an AsbEventLogger for every
            // type.
            Map<String, String> disabled = Map.of("is_enabled", "false",
                    "event_publishing_endpoint", connectionString(idle.getPort()));
            for (Map<String, String> configuration : List.of(disabled, Map.of("is_enabled", "true"))) {
                AsbEventPublisherFactory factory = new AsbEventPublisherFactory();
                factory.configure(configuration);
                for (EventPublisherType type : EventPublisherType.values()) {
                    EventPublisher publisher = factory.getEventPublisher(type);
                    // The type name is the failure message, so a failing assertion names the type
                    // that got a real publisher.
                    assertInstanceOf(AsbEventLogger.class, publisher, type.name());
                    publisher.publish(new EventPublisherEvent("org-dedicated", SEVENTEEN));
                }
            }
            assertTrue(idle.getMessages().isEmpty());
        } finally {
            idle.stop();
        }
    }

    @Test
    void cacheAndWebhookEventsAreLoggedAndEachTypeKeepsItsPublisher() throws Exception {
        ServiceBusServer idle = ServiceBusServer.start(0);
        try {
            AsbEventPublisherFactory factory = new AsbEventPublisherFactory();
            factory.configure(enabled(idle.getPort()));
            // With publishing enabled and reachable, only these three types still get the logger.
            for (EventPublisherType type : List.of(EventPublisherType.CACHE_INVALIDATION,
                    EventPublisherType.GLOBAL_CACHE_INVALIDATION, EventPublisherType.ASYNC_WEBHOOKS)) {
                EventPublisher publisher = factory.getEventPublisher(type);
                assertInstanceOf(AsbEventLogger.class, publisher, type.name());
                publisher.publish(new EventPublisherEvent("org-dedicated", SEVENTEEN));
            }
            assertTrue(idle.getMessages().isEmpty());
            for (EventPublisherType type : EventPublisherType.values()) {
                // Two lookups of the same type must give the very same instance, so the factory
                // keeps one publisher per type rather than building one per call.
                assertSame(factory.getEventPublisher(type), factory.getEventPublisher(type), type.name());
            }
        } finally {
            idle.stop();
        }
    }

    @Test
    void webhookValuesWithQuotesOrBackslashesStayInsideTheirJsonStrings() throws Exception {
        // Cloned so that changing positions 7 and 8 does not alter SEVENTEEN for the other tests.
        Object[] payload = SEVENTEEN.clone();
        payload[7] = "https://hooks.local/cb?name=\"x\"";
        payload[8] = "orders\\eu";
        Object body = new AsyncWebhooksMessageBuilder().buildMessage(new EventPublisherEvent("org-a", payload))
                .getBody();
        // The body is parsed as JSON. An unescaped quote or backslash would make the parse throw,
        // or make the parsed values differ from the originals.
        JSONObject data = (JSONObject) ((JSONObject) ((JSONObject) new JSONParser().parse(body.toString()))
                .get("event")).get("payloadData");
        assertEquals(payload[7], data.get("callback"));
        assertEquals(payload[8], data.get("topic"));
        assertEquals(17, data.size());
    }

    /**
     * The one test that waits on a down endpoint (about 60 s: the fixed 30 s try timeout, tried twice
     * with one retry). The send fails with IllegalStateException, which marks the client disposed, so
     * the next publish rebuilds it and gets through once the endpoint is up.
     */
    @Test
    void failedSendIsReportedAndTheNextPublishReconnects() throws Exception {
        // Binding and then closing a socket reserves a port number with nothing listening on it,
        // so the first publish meets a down endpoint.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        AsbEventPublisherFactory factory = new AsbEventPublisherFactory();
        factory.configure(enabled(port));
        EventPublisher publisher = factory.getEventPublisher(EventPublisherType.KEY_MANAGEMENT);
        EventPublisherEvent event = new EventPublisherEvent(null, new Object[]{"down"});

        EventPublisherException e = assertThrows(EventPublisherException.class, () -> publisher.publish(event));
        // The IllegalStateException is the cause, wrapped in EventPublisherException, so callers
        // see one checked type.
        assertInstanceOf(IllegalStateException.class, e.getCause());

        // The stub comes up on the very port the publisher was configured with, and the same
        // publisher instance is used again without reconfiguring.
        ServiceBusServer revived = ServiceBusServer.start(port);
        try {
            publisher.publish(event);
            assertBody("{\"event\":{\"payloadData\":[down]}}", revived.getMessages().get("key_management"));
        } finally {
            revived.stop();
        }
    }

    /**
     * A topic with no messages gives null from the map; it is compared as an empty list, so the
     * assertion fails cleanly instead of throwing NullPointerException. Exactly one message with
     * the expected body passes.
     */
    private static void assertBody(String expected, List<ReceivedMessage> messages) {
        assertEquals(List.of(expected), messages == null ? List.of()
                : messages.stream().map(ReceivedMessage::getBody).toList());
    }

    /**
     * Sets is_enabled and the endpoint, plus a reconnect interval of 100 and a retry count of 1,
     * which the failed-send test relies on for its bounded wait.
     */
    private static Map<String, String> enabled(int port) {
        return Map.of("is_enabled", "true", "event_publishing_endpoint", connectionString(port),
                "reconnect_interval", "100", "reconnect_retry_count", "1");
    }

    /**
     * A loopback connection string with UseDevelopmentEmulator=true; the key name and key are
     * fixed short values that the stub accepts.
     */
    private static String connectionString(int port) {
        return "Endpoint=sb://127.0.0.1:" + port
                + ";SharedAccessKeyName=k;SharedAccessKey=v;UseDevelopmentEmulator=true";
    }
}
