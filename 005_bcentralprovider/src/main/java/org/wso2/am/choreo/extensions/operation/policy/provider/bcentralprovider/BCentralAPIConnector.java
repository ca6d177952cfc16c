/*
 * Connects the operation-policy provider to the Ballerina Central registry and keeps the
 * organization's stored operation policies in step with the packages listed there.
 * getAllOperationPoliciesFromBCentral fetches the package list and compares it by name and version
 * with what the DAO holds. It deletes stale rows, and for each package not yet stored it calls
 * getOperationPolicySpecificationByName to pull its docs before inserting it. Both methods build
 * requests with createRequest and send them on a fresh client from createHttpClient. The user
 * token moves between them through UserTokenUtil: each method reads it and then clears it, so it
 * must be set before every call.
 */
package org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.wso2.am.choreo.extensions.core.ChoreoExceptionCodes;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.dto.BCentralOperationPolicy;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.dto.ReadMeData;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.exceptions.BCentralException;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.internal.ServiceReferenceHolder;
import org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.utils.BCentralUtil;
import org.wso2.am.choreo.extensions.token.handler.utils.ApplicationTokenUtils;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.model.OperationPolicyData;
import org.wso2.carbon.apimgt.api.model.OperationPolicySpecification;
import org.wso2.carbon.apimgt.impl.dao.ApiMgtDAO;
import org.wso2.carbon.apimgt.impl.utils.UserTokenUtil;

import static org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.BCentralConstants.*;

/**
 * Singleton reached through getInstance; its constructor fills the static configs, DAO and base
 * URL, so those fields stay null until the first getInstance call.
 */
public class BCentralAPIConnector {

    private static final Log log = LogFactory.getLog(BCentralAPIConnector.class);
    /**
     * Shared DAO used during a sync both to read stored policies and to delete and insert them.
     */
    protected static ApiMgtDAO apiMgtDAO;
    private static Map<String, String> configs = null;
    private static BCentralAPIConnector instance = null;
    /**
     * Prefix put in front of every resource path in createRequest; it stays null when the "url"
     * entry of the provider configs is blank.
     */
    private static String baseUrl = null;

    /**
     * Reads the provider configs once; a blank url is only logged, so construction still succeeds
     * with baseUrl left null.
     */
    protected BCentralAPIConnector() {

        configs = ServiceReferenceHolder.getInstance().getOperationPolicyProviderConfigs();
        apiMgtDAO = ApiMgtDAO.getInstance();

        if (StringUtils.isNotBlank(configs.get(URL))) {
            baseUrl =  configs.get(URL);
        } else {
            log.error("Url of the operation policy provider (Ballerina Central) is missing in the configurations.");
        }
    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static BCentralAPIConnector getInstance() {

        if (instance == null) {
            instance = new BCentralAPIConnector();
        }
        return instance;
    }

    /**
     * Returns every policy version the organization should see after the sync, meaning the stored
     * versions that are kept plus the newly added ones. Throws APIManagementException on a non-200
     * listing response, on unreadable JSON, or on any IOException from the request. If the
     * response has no body, an empty list comes back and the database is not touched.
     */
    public List<OperationPolicyData> getAllOperationPoliciesFromBCentral(String organization) throws APIManagementException {

        String userAccessToken = UserTokenUtil.getToken();
        // The org handle is taken from the token and sent as a second org filter beside the shared
        // choreo org.
        String orgHandler = ApplicationTokenUtils.getOrgHandler(userAccessToken);
        // The token is read before clear() is called, so it must not be fetched again after this
        // line. Each docs request below is handed it back first, and clears it again.
        UserTokenUtil.clear();

        // With LIMIT 500 the path becomes
        // registry/packages?offset=0&limit=500&keyword=choreo-apim-mediation-policy&org=choreo&org=<handle>;
        // only this one page is requested, so packages beyond the first 500 are not seen.
        String resource = String.format("%s/%s?offset=0&limit=%s&keyword=%s&org=%s&org=%s", REGISTRY, PACKAGES, LIMIT,
                MEDIATION_POLICY_KEYWORD, CHOREO_ORG, orgHandler);
        HttpRequestBase httpGet = createRequest(resource, userAccessToken, HttpMethod.GET);

        List<OperationPolicyData> resultList = new ArrayList<>();

        if (log.isDebugEnabled()) {
            log.debug("Getting policy list from Ballerina Central");
        }

        try (CloseableHttpClient httpClient = createHttpClient();
                CloseableHttpResponse response = httpClient.execute(httpGet)) {

            int responseCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 aborts before the database is read, so no stored policy is
            // deleted after a failed listing.
            if (responseCode != HttpStatus.SC_OK) {
                log.error("Failed to get policy packages from Ballerina Central. response: " + response);
                throw new APIManagementException(  "Failed to get policy packages from Ballerina Central from organizations : choreo and " +
                        organization,  ChoreoExceptionCodes.from(ChoreoExceptionCodes.FAILED_FETCH_BCENTRAL,
                        String.valueOf(responseCode)));
            }

            try (InputStream content = response.getEntity().getContent()) {
                if (content != null) {
                    if (log.isDebugEnabled()) {
                        log.debug("Successfully received policy list from Ballerina Central");
                    }

                    JsonParser parser = new JsonParser();
                    JsonObject responseData = parser.parse(
                            new InputStreamReader(content, StandardCharsets.UTF_8)).getAsJsonObject();
                    // Gson maps each element of the packages array into a BCentralOperationPolicy;
                    // the lookups below match the keys of the resulting map against stored policy
                    // names.
                    JsonArray packagesArray = responseData.get(PACKAGES).getAsJsonArray();
                    Gson gson = new Gson();
                    List<BCentralOperationPolicy> bCentralOperationPolicies = gson.fromJson(
                            String.valueOf(packagesArray), new TypeToken<ArrayList<BCentralOperationPolicy>>(){}.getType());
                    Map<String, BCentralOperationPolicy> bCentralOperationPoliciesMap =
                            BCentralUtil.constructBCentralOperationPolicyMap(bCentralOperationPolicies);

                    if (log.isDebugEnabled()) {
                        log.debug("Getting policy list from database");
                    }

                    List<OperationPolicyData> policyDataList = apiMgtDAO.getLightWeightVersionOfAllOperationPolicies(null,
                            organization);

                    // Groups stored rows per policy name; the code below treats element 0 of each
                    // list as the newest version.
                    Map<String, List<OperationPolicyData>> policyDataMap = BCentralUtil.constructVersionMap(policyDataList);

                    // check for deleted or updated policies
                    for (Map.Entry<String, List<OperationPolicyData>> policyDataEntry : policyDataMap.entrySet()) {
                        String policyNameFromDB = policyDataEntry.getKey();
                        // Each stored name has three possible outcomes: the same newest version
                        // exists in both places, Ballerina Central has a different version, or the
                        // name is gone from Ballerina Central.
                        if (bCentralOperationPoliciesMap.containsKey(policyNameFromDB)) {
                            OperationPolicyData latestPolicyInDB = policyDataEntry.getValue().get(0);
                            // if the latest policy is in the DB
                            if (Objects.equals(latestPolicyInDB.getSpecification().getVersion(),
                                    bCentralOperationPoliciesMap.get(policyNameFromDB).getVersion())) {
                                // Removing the entry stops the later loop over new packages from
                                // fetching and inserting this version again.
                                bCentralOperationPoliciesMap.remove(policyNameFromDB);
                                resultList.addAll(policyDataEntry.getValue());
                            }
                            // if the latest policy is not in the DB. Check for update
                            else {
                                // Worked example: stored [v3, v2, v1] with v4 in Ballerina Central
                                // gives size 3 > 2, so index 2 (v1) is deleted and v3 and v2 are
                                // returned. v4 stays in the map and is added later, leaving three
                                // versions. Only the single row at index 2 is removed per sync, so
                                // a longer list shrinks by one each time.
                                if (policyDataEntry.getValue().size() > MAXIMUM_ALLOWED_OLD_VERSION_COUNT) {
                                    OperationPolicyData deletingPolicy= policyDataEntry.getValue().get(MAXIMUM_ALLOWED_OLD_VERSION_COUNT);
                                    if (log.isDebugEnabled()) {
                                        log.debug(String.format("Deleting policy %s version %s from database since is an older version.",
                                                deletingPolicy.getSpecification().getName(),
                                                deletingPolicy.getSpecification().getVersion()));
                                    }
                                    apiMgtDAO.deleteOperationPolicyByPolicyId(deletingPolicy.getPolicyId());
                                    List<OperationPolicyData> latestVersions = policyDataEntry.getValue();
                                    // Drops the deleted row from the in-memory list as well, so it
                                    // does not reach the result.
                                    latestVersions.remove(MAXIMUM_ALLOWED_OLD_VERSION_COUNT);
                                    resultList.addAll(latestVersions);
                                } else {
                                    resultList.addAll(policyDataEntry.getValue());
                                }
                            }
                        } else {
                            // if policy is no longer in BCentral
                            for (OperationPolicyData policy: policyDataEntry.getValue()) {
                                if (log.isDebugEnabled()) {
                                    log.debug(String.format("Deleting policy %s version %s from database since it is not available in Ballerina Center anymore",
                                            policy.getSpecification().getName(), policy.getSpecification().getVersion()));
                                }
                                // Every stored version of a name missing from Ballerina Central is
                                // deleted, and none of them is added to the result.
                                apiMgtDAO.deleteOperationPolicyByPolicyId(policy.getPolicyId());
                            }
                        }
                    }
                    if (log.isDebugEnabled()) {
                        log.debug("Looping through the newly added policies to the Ballerina Central");
                    }
                    // What remains are packages that are not stored at all, or whose version
                    // differs from the stored head.
                    for (Map.Entry<String, BCentralOperationPolicy> bCentralOperationPolicyEntry :
                            bCentralOperationPoliciesMap.entrySet()) {
                        BCentralOperationPolicy bCentralOperationPolicy = bCentralOperationPolicyEntry.getValue();
                        // The template package carries the shared keyword but is never stored as a
                        // policy.
                        if (!POLICY_TEMPLATE_PACKAGE_NAME.equals(bCentralOperationPolicy.getName())) {
                            OperationPolicyData policyData = new OperationPolicyData();
                            policyData.setOrganization(organization);
                            OperationPolicySpecification operationPolicySpecification;
                            try {
                                // Restores the token cleared earlier, because
                                // getOperationPolicySpecificationByName reads and clears it again
                                // on each call.
                                UserTokenUtil.setToken(userAccessToken);
                                operationPolicySpecification = getOperationPolicySpecificationByName(bCentralOperationPolicy.getVersion(),
                                        bCentralOperationPolicy.getName(), bCentralOperationPolicy.getOrganization());
                            } catch (BCentralException | APIManagementException | IOException e) {
                                log.error(String.format("Error while processing policy %s", bCentralOperationPolicy.getName()), e);
                                // A failed docs fetch skips only this package; it is not stored,
                                // and the remaining packages still go ahead.
                                continue;
                            }
                            // The spec parsed from the docs is then overwritten with listing data:
                            // flows taken from the keywords, the package version, and a name that
                            // combines the package name and organization.
                            operationPolicySpecification.
                                    setApplicableFlows(BCentralUtil.getFlowTypesFromKeywords(bCentralOperationPolicy.getKeywords()));
                            operationPolicySpecification.setVersion(bCentralOperationPolicy.getVersion());
                            operationPolicySpecification.
                                    setName(BCentralUtil.constructPolicyName(bCentralOperationPolicy.getName(), bCentralOperationPolicy.getOrganization()));
                            ReadMeData readMeData =
                                    BCentralUtil.getNameAndDescriptionFromReadme(bCentralOperationPolicy.getReadme(), bCentralOperationPolicy.getVersion());
                            operationPolicySpecification.setDisplayName(readMeData.getDisplayName());
                            operationPolicySpecification.setDescription(readMeData.getDescription());
                            operationPolicySpecification.setSupportedApiTypes(Collections.singletonList(HTTP));
                            operationPolicySpecification.setSupportedGateways(Collections.singletonList(CHOREO_CONNECT));
                            policyData.setSpecification(operationPolicySpecification);
                            // Every policy inserted here gets the same constant hash.
                            policyData.setMd5Hash(DEFAULT_POLICY_HASH);
                            if (log.isDebugEnabled()) {
                                log.debug(String.format("Adding policy %s version %s to database",
                                        policyData.getSpecification().getName(), policyData.getSpecification().getVersion()));
                            }
                            // The DAO returns the id of the inserted row, and that id is set on
                            // the object before it joins the result.
                            String newPolicyId = apiMgtDAO.addCommonOperationPolicy(policyData);
                            policyData.setPolicyId(newPolicyId);
                            resultList.add(policyData);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // Covers failures from executing the request and reading the body as well as from
            // closing the client or response.
            throw new APIManagementException("Error occurred while closing apache http client", e,
                    ChoreoExceptionCodes.FAILED_TO_CLOSE_HTTP_CLIENT);
        } catch (JsonSyntaxException | JsonIOException e) {
            throw new APIManagementException("Failed process policy data received from Ballerina Central",
                    ChoreoExceptionCodes.FAILED_TO_PROCESS_BCENTRAL_DATA);
        }
        return resultList;
    }

    /**
     * Fetches the docs of one package version and turns its modules into an
     * OperationPolicySpecification via BCentralUtil, returning null when the response has no body.
     * It reads the user token from UserTokenUtil and clears it, so each call needs the token set
     * beforehand; without it the request goes out with no Authorization header.
     */
    public OperationPolicySpecification getOperationPolicySpecificationByName(String version, String name, String bCentralOrg)
            throws IOException, APIManagementException, BCentralException {

        String userAccessToken = UserTokenUtil.getToken();
        UserTokenUtil.clear();

        // For example, org choreo, name foo and version 1.0.0 give docs/choreo/foo/1.0.0.
        String resource = String.format("%s/%s/%s/%s", DOCS, bCentralOrg, name, version);
        HttpRequestBase httpGet = createRequest(resource, userAccessToken, HttpMethod.GET);

        OperationPolicySpecification operationPolicySpecification = null;

        if (log.isDebugEnabled()) {
            log.debug(String.format("Getting doc of policy %s version %s from Ballerina Central", name, version));
        }
        try (CloseableHttpClient httpClient = createHttpClient();
             CloseableHttpResponse response = httpClient.execute(httpGet)) {

            int responseCode = response.getStatusLine().getStatusCode();

            // The BCentralException thrown here is caught by the handler below and rethrown with
            // INVALID_DATA_FROM_BCENTRAL, so callers do not receive the code that carries the
            // status.
            if (responseCode != HttpStatus.SC_OK) {
                log.error(String.format("Failed to get doc from Ballerina Central for policy name : %s | version : %s | bCentralOrg : %s", name, version, bCentralOrg) + response);
                throw new BCentralException(  String.format("Failed to get doc from Ballerina Central with, version : %s | name : %s | bCentralOrg : %s", version, name, bCentralOrg),
                        ChoreoExceptionCodes.from(ChoreoExceptionCodes.FAILED_FETCH_BCENTRAL, String.valueOf(responseCode)));
            }

            try (InputStream content = response.getEntity().getContent()) {
                if (content != null) {

                    JsonParser parser = new JsonParser();
                    // The cast throws ClassCastException if the body is not a JSON object; that
                    // lands in the generic catch and becomes an APIManagementException.
                    JsonObject responseData = (JsonObject) parser.parse(
                            new InputStreamReader(content, StandardCharsets.UTF_8));
                    // Expects docsData.modules to be an array; a missing key causes a
                    // NullPointerException, which the generic catch also wraps.
                    JsonObject docsData = responseData.get(DOCS_DATA).getAsJsonObject();
                    JsonArray modulesArray = docsData.get(MODULES).getAsJsonArray();
                    operationPolicySpecification = BCentralUtil.getPolicySpecAttributes(modulesArray,
                            new OperationPolicySpecification());
                }
            }
        } catch (JsonSyntaxException | JsonIOException e) {
            log.error(String.format("Failed process policy attributes for policy name : %s | version : %s | bCentralOrg : %s", name, version, bCentralOrg));
            throw new APIManagementException(  String.format("Failed process policy attributes received from Ballerina Central for version : %s | name : %s | bCentralOrg : %s",
                        version, name, bCentralOrg),
                        ChoreoExceptionCodes.FAILED_TO_PROCESS_BCENTRAL_POLICY_ATTRIBUTES);
        } catch (BCentralException e) {
            log.error(String.format("Failed process policy data for policy name : %s | version : %s | bCentralOrg : %s", name, version, bCentralOrg));
            throw new BCentralException(  String.format("Failed process policy data from Ballerina Central for version : %s | name : %s | bCentralOrg : %s",
                    version, name, bCentralOrg),
                    ChoreoExceptionCodes.INVALID_DATA_FROM_BCENTRAL);
        } catch (Exception e) {
            // Wraps anything else, including an IOException from the request, as an
            // APIManagementException and keeps the cause.
            throw new APIManagementException(String.format("Exception occurred while processing the policy version : %s | name : %s | bCentralOrg : %s",
                    version, name, bCentralOrg), e);
        }

        return operationPolicySpecification;
    }

    /**
     * Builds a new client with its own pool for each request, capped at five connections in total
     * and per route; the callers' try-with-resources closes the client and its pool after one use.
     */
    protected CloseableHttpClient createHttpClient() {
        PoolingHttpClientConnectionManager connManager = new PoolingHttpClientConnectionManager();
        connManager.setDefaultMaxPerRoute(5);
        connManager.setMaxTotal(5);
        return HttpClients.custom()
                .setConnectionManager(connManager)
                .build();
    }

    /**
     * Joins baseUrl and resource with nothing between them, so the configured url must end with
     * the path separator. GET, and any value not matched by the switch, produce an HttpGet.
     */
    protected HttpRequestBase createRequest(String resource, String userToken, HttpMethod httpMethodType) {

        String endpoint = baseUrl + resource;
        URI uri = URI.create(endpoint);
        HttpRequestBase httpRequest;
        switch (httpMethodType) {
            case POST:
                httpRequest = new HttpPost(uri);
                break;
            case DELETE:
                httpRequest = new HttpDelete(uri);
                break;
            case PUT:
                httpRequest = new HttpPut(uri);
                break;
            case GET:
            default:
                httpRequest = new HttpGet(uri);
        }

        // Content-Type is added for every method, GET included, and the x-lib-site header is
        // always set to "true".
        httpRequest.addHeader("Content-Type", "application/json");
        httpRequest.setHeader(X_LIB_SITE, String.valueOf(true));

        // With a null token the request is sent without authentication.
        if (userToken != null) {
            httpRequest.setHeader("Authorization", "Bearer " + userToken);
        }

        return httpRequest;
    }
}
