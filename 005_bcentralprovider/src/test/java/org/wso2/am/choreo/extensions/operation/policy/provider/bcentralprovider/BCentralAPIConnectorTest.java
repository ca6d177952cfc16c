/*
 * Runs the Ballerina Central connector against a local server that serves package JSON files from
 * a temporary directory, while the shared DAO holds the stored policies. startBCentral writes the
 * packages and points the provider configuration at that server. Each test sets the user token
 * before it lists, because which private packages appear depends on the token's org_handle claim.
 * The tests use separate organizations, so policies stored in one test do not show up in another,
 * while all of them share the package files in dataDir.
 */
package org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.internal.ServiceReferenceHolder;
import org.wso2.am.choreo.extensions.stubs.bcentral.BCentralServer;
import org.wso2.am.choreo.extensions.token.handler.utils.ApplicationTokenUtils;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.model.OperationPolicyData;
import org.wso2.carbon.apimgt.api.model.OperationPolicySpecAttribute;
import org.wso2.carbon.apimgt.api.model.OperationPolicySpecAttribute.AttributeType;
import org.wso2.carbon.apimgt.api.model.OperationPolicySpecification;
import org.wso2.carbon.apimgt.impl.dao.ApiMgtDAO;
import org.wso2.carbon.apimgt.impl.utils.UserTokenUtil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class BCentralAPIConnectorTest {

    /**
     * These keywords mark each package as a mediation policy for both flows. The sync test expects
     * request and response as the applicable flows that follow from them.
     */
    private static final String KEYWORDS = "[\"choreo-apim-mediation-policy\", \"choreo-apim-mediation-request-flow\","
            + " \"choreo-apim-mediation-response-flow\"]";
    /**
     * Docs with a single apply function that has no annotations and no parameters, which gives a
     * policy without attributes.
     */
    private static final String NO_ATTRIBUTES = "{\"modules\": [{\"functions\": [{\"name\": \"apply\","
            + " \"annotationAttachments\": [], \"parameters\": []}]}]}";

    @TempDir
    static Path dataDir;
    private static HttpServer server;
    private final ApiMgtDAO dao = ApiMgtDAO.getInstance();

    @BeforeAll
    static void startBCentral() throws Exception {
        // ctx of type Context is expected to be left out of the attributes. headerName has an
        // empty default and is therefore required, while retries, with default 3, is optional, as
        // the sync test asserts.
        writePackage("choreo", "addHeader", "1.0.3", "{\"modules\": [{\"functions\": [{\"name\": \"addHeader\","
                + " \"annotationAttachments\": [{\"name\": \"RequestFlow\", \"orgName\": \"choreo\"}], \"parameters\": ["
                + "{\"name\": \"ctx\", \"type\": {\"name\": \"Context\"}, \"description\": \"\", \"defaultValue\": \"\"},"
                + "{\"name\": \"headerName\", \"type\": {\"name\": \"string\"}, \"description\": \"Name\", \"defaultValue\": \"\"},"
                + "{\"name\": \"retries\", \"type\": {\"name\": \"int\"}, \"description\": \"Tries\", \"defaultValue\": \"3\"}"
                + "]}]}]}", "public");
        // mediation.template is written but never appears in any expected result, so the connector
        // must leave it out.
        writePackage("choreo", "mediation.template", "1.0.0", NO_ATTRIBUTES, "public");
        writePackage("acme", "rewrite", "1.0.0", NO_ATTRIBUTES, "public");
        // beta/good is private and is expected only when the token's org_handle is beta.
        // beta/undocumented has no docsData at all.
        writePackage("beta", "good", "2.0.0", NO_ATTRIBUTES, "private");
        writePackage("beta", "undocumented", "1.0.0", null, "public");
        // Serves the files in dataDir. The actual port is read back to build the provider URL.
        server = BCentralServer.start(0, dataDir);
        ServiceReferenceHolder.getInstance().setOperationPolicyProviderConfigs(
                Map.of("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/"));
    }

    @AfterAll
    static void stopBCentral() {
        server.stop(0);
    }

    @Test
    void syncDeletesTrimsAddsAndKeepsPolicies() throws Exception {
        // Three addHeader versions are stored and Central adds 1.0.3. The expected result keeps
        // only the three newest versions, so 1.0.0 is trimmed.
        for (String version : new String[]{"1.0.0", "1.0.1", "1.0.2"}) {
            store("org-a", "choreo%2F%addHeader", version);
        }
        // rewrite is both stored and listed in Central, so its stored row must survive with its
        // original id, as checked below.
        String rewriteId = store("org-a", "acme%2F%rewrite", "1.0.0");
        // removed is not listed in Central, so the sync must delete it.
        store("org-a", "choreo%2F%removed", "1.0.0");

        // org_handle acme does not match the private beta package, so beta/good stays out of this
        // listing.
        UserTokenUtil.setToken(token("{\"sub\": \"alice\", \"org_handle\": \"acme\"}"));
        List<OperationPolicyData> result = BCentralAPIConnector.getInstance().getAllOperationPoliciesFromBCentral("org-a");

        Set<String> expected = Set.of("choreo%2F%addHeader:1.0.3", "choreo%2F%addHeader:1.0.2",
                "choreo%2F%addHeader:1.0.1", "acme%2F%rewrite:1.0.0");
        assertEquals(4, result.size());
        assertEquals(expected, keys(result));
        // After the sync the database must hold exactly the returned set, so the trim and the
        // delete reach the DAO as well.
        assertEquals(expected, keys(dao.getLightWeightVersionOfAllOperationPolicies(null, "org-a")));
        assertTrue(result.stream().anyMatch(p -> rewriteId.equals(p.getPolicyId())));

        OperationPolicyData added = result.stream()
                .filter(p -> "1.0.3".equals(p.getSpecification().getVersion())).findFirst().get();
        assertTrue(dao.getLightWeightVersionOfAllOperationPolicies(null, "org-a").stream()
                .anyMatch(p -> p.getPolicyId().equals(added.getPolicyId())));
        OperationPolicySpecification spec = added.getSpecification();
        // The display name is the package name with the version in parentheses. The description
        // comes from the readme's Overview section, which here reads "Does addHeader.".
        assertEquals("addHeader (1.0.3)", spec.getDisplayName());
        assertEquals("Does addHeader.", spec.getDescription());
        assertEquals(Set.of("request", "response"), Set.copyOf(spec.getApplicableFlows()));
        List<OperationPolicySpecAttribute> attributes = spec.getPolicyAttributes();
        assertEquals(List.of("headerName", "retries"),
                attributes.stream().map(OperationPolicySpecAttribute::getName).collect(Collectors.toList()));
        assertEquals(List.of(AttributeType.String, AttributeType.Int),
                attributes.stream().map(OperationPolicySpecAttribute::getType).collect(Collectors.toList()));
        assertEquals(List.of(true, false),
                attributes.stream().map(OperationPolicySpecAttribute::isRequired).collect(Collectors.toList()));
    }

    @Test
    void failedListingGivesStatus() throws Exception {
        // Truncated JSON in the data directory makes the server's listing fail with status 500.
        // The file is deleted in finally so that later tests list normally.
        Path broken = Files.writeString(dataDir.resolve("broken.json"), "{\"name\": ");
        try {
            UserTokenUtil.setToken(token("{\"org_handle\": \"acme\"}"));
            APIManagementException e = assertThrows(APIManagementException.class,
                    () -> BCentralAPIConnector.getInstance().getAllOperationPoliciesFromBCentral("org-c"));
            // The exception must carry code 120001, and its description must end with the HTTP
            // status.
            assertEquals(120001, e.getErrorHandler().getErrorCode());
            assertTrue(e.getErrorHandler().getErrorDescription().endsWith("Status code 500"));
        } finally {
            Files.delete(broken);
        }
    }

    @Test
    void privatePackageDocsGetTheTokenAndPackageWithFailingDocsIsSkipped() throws Exception {
        // With org_handle beta, the private beta/good package is included, while beta/undocumented
        // has no docs and is skipped instead of failing the whole sync.
        UserTokenUtil.setToken(token("{\"org_handle\": \"beta\"}"));
        List<OperationPolicyData> result = BCentralAPIConnector.getInstance().getAllOperationPoliciesFromBCentral("org-b");

        // org-b has no stored versions, so only addHeader 1.0.3 from Central is kept.
        assertEquals(Set.of("beta%2F%good:2.0.0", "choreo%2F%addHeader:1.0.3"), keys(result));
        assertEquals(keys(result), keys(dao.getLightWeightVersionOfAllOperationPolicies(null, "org-b")));
    }

    @Test
    void orgHandlerNeedsTheClaim() {
        // Both a payload without org_handle and a token with no dots must throw.
        assertThrows(APIManagementException.class,
                () -> ApplicationTokenUtils.getOrgHandler(token("{\"sub\": \"alice\"}")));
        assertThrows(APIManagementException.class, () -> ApplicationTokenUtils.getOrgHandler("opaque-token"));
    }

    private static void writePackage(String org, String name, String version, String docs, String visibility)
            throws Exception {
        JsonObject pkg = new JsonObject();
        pkg.addProperty("organization", org);
        pkg.addProperty("name", name);
        pkg.addProperty("version", version);
        pkg.addProperty("visibility", visibility);
        pkg.add("keywords", JsonParser.parseString(KEYWORDS));
        // The readme has a heading, then an Overview section whose text becomes the policy
        // description, then a Usage section.
        pkg.addProperty("readme", "# " + name + "\n\n## Overview\nDoes " + name + ".\n\n## Usage\nAttach it.\n");
        if (docs != null) {
            pkg.add("docsData", JsonParser.parseString(docs));
        }
        // The file is named org-name.json, so each package gets its own file in dataDir.
        Files.writeString(dataDir.resolve(org + "-" + name + ".json"), pkg.toString());
    }

    /**
     * Stores a policy straight through the DAO, as if an earlier sync had added it, and returns
     * its generated policy id.
     */
    private String store(String organization, String name, String version) throws Exception {
        OperationPolicySpecification spec = new OperationPolicySpecification();
        spec.setName(name);
        spec.setVersion(version);
        OperationPolicyData policy = new OperationPolicyData();
        policy.setOrganization(organization);
        policy.setSpecification(spec);
        return dao.addCommonOperationPolicy(policy);
    }

    /**
     * Builds a three-part token whose header and payload are URL-safe Base64 without padding,
     * matching the URL decoder that getOrgHandler uses; the fixed third segment is never verified.
     */
    private static String token(String payload) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        return encoder.encodeToString("{\"alg\": \"RS256\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(payload.getBytes(StandardCharsets.UTF_8)) + ".c2ln";
    }

    /**
     * Keys are name:version, such as acme%2F%rewrite:1.0.0, collected into a set so that order
     * does not matter.
     */
    private static Set<String> keys(List<OperationPolicyData> policies) {
        return policies.stream().map(p -> p.getSpecification().getName() + ":" + p.getSpecification().getVersion())
                .collect(Collectors.toSet());
    }
}
