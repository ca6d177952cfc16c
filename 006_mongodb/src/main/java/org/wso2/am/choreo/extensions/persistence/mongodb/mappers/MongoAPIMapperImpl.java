/*
 * Converts API records in both directions between the platform's persistence DTOs (PublisherAPI,
 * DevPortalAPI) and their MongoDB document forms. It also projects MongoDB documents into the
 * lighter search-result types. Each method takes one object, returns null for null input, builds a
 * fresh target and copies fields one at a time through getters and setters. Fields read into List,
 * Set or Map locals are copied into a new ArrayList, HashSet or HashMap when the source is
 * non-null; other values are handed over as they are. Identity goes through mapStringIdToObjectId
 * on the way into MongoDB form and through mapObjectIdToString on the way out, and the class holds
 * no fields, so calls need no particular order.
 */
package org.wso2.am.choreo.extensions.persistence.mongodb.mappers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBDevPortalAPI;
import org.wso2.am.choreo.extensions.persistence.mongodb.dto.MongoDBPublisherAPI;
import org.wso2.carbon.apimgt.api.model.SOAPToRestSequence;
import org.wso2.carbon.apimgt.persistence.dto.DeploymentEnvironments;
import org.wso2.carbon.apimgt.persistence.dto.DevPortalAPI;
import org.wso2.carbon.apimgt.persistence.dto.DevPortalSearchContent;
import org.wso2.carbon.apimgt.persistence.dto.PublisherAPI;
import org.wso2.carbon.apimgt.persistence.dto.PublisherSearchContent;

/**
 * Keeps no instance state: each method writes only to the target it creates, so one instance can
 * serve any number of calls.
 */
public class MongoAPIMapperImpl implements MongoAPIMapper {
    /**
     * Builds the MongoDB document for a publisher-side API. The string id is stored twice: once
     * converted by mapStringIdToObjectId into the MongoDB id field, and once verbatim through
     * setId. The thumbnail goes in as the plain string from getThumbnail, but toPublisherApi reads
     * a different accessor, getMongoDBThumbnail, so a round trip does not carry the thumbnail
     * through the field set here.
     */
    @Override
    public MongoDBPublisherAPI toMongoDBPublisherApi(PublisherAPI api) {
        // Null in, null out, so a caller mapping an optional lookup needs no guard of its own.
        if (api == null) {
            return null;
        }

        MongoDBPublisherAPI mongoDBPublisherAPI = new MongoDBPublisherAPI();

        // Whatever mapStringIdToObjectId returns for this id becomes the document's MongoDB id.
        // toPublisherApi later rebuilds the id only from this field and never from the plain id
        // set just below.
        mongoDBPublisherAPI.setMongodbUuId(mapStringIdToObjectId(api.getId()));
        mongoDBPublisherAPI.setContext(api.getContext());
        mongoDBPublisherAPI.setStatus(api.getStatus());
        mongoDBPublisherAPI.setId(api.getId());
        mongoDBPublisherAPI.setType(api.getType());
        mongoDBPublisherAPI.setApiName(api.getApiName());
        mongoDBPublisherAPI.setVersion(api.getVersion());
        mongoDBPublisherAPI.setProviderName(api.getProviderName());
        mongoDBPublisherAPI.setUpdatedTime(api.getUpdatedTime());
        mongoDBPublisherAPI.setAdvertiseOnly(api.isAdvertiseOnly());
        mongoDBPublisherAPI.setAudience(api.getAudience());

        // The list is copied rather than shared, so appending a sequence to the source after
        // mapping leaves the document's list unchanged. The elements are not cloned, so both lists
        // point at the same SOAPToRestSequence objects. When the source is null the setter is
        // skipped and the target keeps whatever its constructor left.
        List<SOAPToRestSequence> soapToRestSequences = api.getSoapToRestSequences();
        if (soapToRestSequences != null) {
            mongoDBPublisherAPI.setSoapToRestSequences(new ArrayList<>(soapToRestSequences));
        }

        mongoDBPublisherAPI.setSwaggerDefinition(api.getSwaggerDefinition());
        mongoDBPublisherAPI.setDefaultVersion(api.isDefaultVersion());
        mongoDBPublisherAPI.setDescription(api.getDescription());
        mongoDBPublisherAPI.setWsdlUrl(api.getWsdlUrl());
        mongoDBPublisherAPI.setWadlUrl(api.getWadlUrl());
        mongoDBPublisherAPI.setTechnicalOwner(api.getTechnicalOwner());
        mongoDBPublisherAPI.setTechnicalOwnerEmail(api.getTechnicalOwnerEmail());
        mongoDBPublisherAPI.setBusinessOwner(api.getBusinessOwner());
        mongoDBPublisherAPI.setBusinessOwnerEmail(api.getBusinessOwnerEmail());
        mongoDBPublisherAPI.setVisibility(api.getVisibility());
        // visibleRoles is passed as is, while visibleRolesSet just below gets its own HashSet
        // copy.
        mongoDBPublisherAPI.setVisibleRoles(api.getVisibleRoles());

        Set<String> visibleRolesSet = api.getVisibleRolesSet();
        if (visibleRolesSet != null) {
            // Copying into a HashSet drops any ordering the source set had: a LinkedHashSet
            // iterating [admin, dev] may iterate in either order afterward. No entries are lost,
            // since the source is already a set.
            mongoDBPublisherAPI.setVisibleRolesSet(new HashSet<>(visibleRolesSet));
        }

        mongoDBPublisherAPI.setVisibleOrganizations(api.getVisibleOrganizations());
        mongoDBPublisherAPI.setEndpointSecured(api.isEndpointSecured());
        mongoDBPublisherAPI.setEndpointAuthDigest(api.isEndpointAuthDigest());
        mongoDBPublisherAPI.setEndpointUTUsername(api.getEndpointUTUsername());
        // The endpoint credentials are copied unchanged with no transformation in this mapper, so
        // the document holds exactly what the PublisherAPI held.
        mongoDBPublisherAPI.setEndpointUTPassword(api.getEndpointUTPassword());
        mongoDBPublisherAPI.setTransports(api.getTransports());
        mongoDBPublisherAPI.setInSequence(api.getInSequence());
        mongoDBPublisherAPI.setOutSequence(api.getOutSequence());
        mongoDBPublisherAPI.setFaultSequence(api.getFaultSequence());
        mongoDBPublisherAPI.setResponseCache(api.getResponseCache());
        mongoDBPublisherAPI.setCacheTimeout(api.getCacheTimeout());
        mongoDBPublisherAPI.setEndpointConfig(api.getEndpointConfig());
        mongoDBPublisherAPI.setSubscriptionAvailability(api.getSubscriptionAvailability());
        mongoDBPublisherAPI.setSubscriptionAvailableOrgs(api.getSubscriptionAvailableOrgs());
        mongoDBPublisherAPI.setImplementation(api.getImplementation());
        mongoDBPublisherAPI.setProductionMaxTps(api.getProductionMaxTps());
        mongoDBPublisherAPI.setSandboxMaxTps(api.getSandboxMaxTps());
        mongoDBPublisherAPI.setAuthorizationHeader(api.getAuthorizationHeader());
        mongoDBPublisherAPI.setApiSecurity(api.getApiSecurity());
        mongoDBPublisherAPI.setEnableSchemaValidation(api.isEnableSchemaValidation());
        mongoDBPublisherAPI.setEnableStore(api.isEnableStore());
        mongoDBPublisherAPI.setTestKey(api.getTestKey());
        mongoDBPublisherAPI.setContextTemplate(api.getContextTemplate());

        Set<String> availableTierNames = api.getAvailableTierNames();
        if (availableTierNames != null) {
            mongoDBPublisherAPI.setAvailableTierNames(new HashSet<>(availableTierNames));
        }

        Set<String> environments = api.getEnvironments();
        if (environments != null) {
            mongoDBPublisherAPI.setEnvironments(new HashSet<>(environments));
        }

        // These configuration values are assigned, not copied, so the PublisherAPI and the
        // document share the same instances, and a change to one after mapping is visible through
        // the other.
        mongoDBPublisherAPI.setCorsConfiguration(api.getCorsConfiguration());
        mongoDBPublisherAPI.setBackendJWTConfiguration(api.getBackendJWTConfiguration());
        mongoDBPublisherAPI.setWebsubSubscriptionConfiguration(api.getWebsubSubscriptionConfiguration());

        Set<String> apiCategories = api.getApiCategories();
        if (apiCategories != null) {
            mongoDBPublisherAPI.setApiCategories(new HashSet<>(apiCategories));
        }

        mongoDBPublisherAPI.setMonetizationEnabled(api.isMonetizationEnabled());

        // Maps go into a new HashMap: a source {a=1, b=2} yields an independent two-entry map, and
        // later puts on either side do not show on the other. An empty source map yields an empty
        // map, not null.
        Map<String, String> monetizationProperties = api.getMonetizationProperties();
        if (monetizationProperties != null) {
            mongoDBPublisherAPI.setMonetizationProperties(new HashMap<>(monetizationProperties));
        }

        List<String> keyManagers = api.getKeyManagers();
        if (keyManagers != null) {
            mongoDBPublisherAPI.setKeyManagers(new ArrayList<>(keyManagers));
        }

        Set<DeploymentEnvironments> deploymentEnvironments = api.getDeploymentEnvironments();
        if (deploymentEnvironments != null) {
            mongoDBPublisherAPI.setDeploymentEnvironments(new HashSet<>(deploymentEnvironments));
        }

        // On the publisher side tags are a Set, so repeated tag names cannot be represented here,
        // unlike the dev portal mapping where tags are a List.
        Set<String> tags = api.getTags();
        if (tags != null) {
            mongoDBPublisherAPI.setTags(new HashSet<>(tags));
        }

        mongoDBPublisherAPI.setAccessControl(api.getAccessControl());

        Set<String> accessControlRoles = api.getAccessControlRoles();
        if (accessControlRoles != null) {
            mongoDBPublisherAPI.setAccessControlRoles(new HashSet<>(accessControlRoles));
        }

        Map<String, String> additionalProperties = api.getAdditionalProperties();
        if (additionalProperties != null) {
            mongoDBPublisherAPI.setAdditionalProperties(new HashMap<>(additionalProperties));
        }

        // Thumbnail and the two timestamps are set late, but the order has no effect, since each
        // setter here writes its own field.
        mongoDBPublisherAPI.setThumbnail(api.getThumbnail());
        mongoDBPublisherAPI.setCreatedTime(api.getCreatedTime());
        mongoDBPublisherAPI.setLastUpdated(api.getLastUpdated());

        Map<String, String> wsUriMapping = api.getWsUriMapping();
        if (wsUriMapping != null) {
            mongoDBPublisherAPI.setWsUriMapping(new HashMap<>(wsUriMapping));
        }

        mongoDBPublisherAPI.setAsyncApiDefinition(api.getAsyncApiDefinition());
        mongoDBPublisherAPI.setGatewayVendor(api.getGatewayVendor());
        mongoDBPublisherAPI.setAsyncTransportProtocols(api.getAsyncTransportProtocols());
        mongoDBPublisherAPI.setVersionTimestamp(api.getVersionTimestamp());
        mongoDBPublisherAPI.setApiExternalProductionEndpoint(api.getApiExternalProductionEndpoint());
        mongoDBPublisherAPI.setApiExternalSandboxEndpoint(api.getApiExternalSandboxEndpoint());
        mongoDBPublisherAPI.setRedirectURL(api.getRedirectURL());
        mongoDBPublisherAPI.setApiOwner(api.getApiOwner());
        mongoDBPublisherAPI.setVendor(api.getVendor());
        // Last field copied; the fully populated document is returned with no validation of
        // required fields such as name or version.
        mongoDBPublisherAPI.setEnableBackendJWT(api.getEnableBackendJWT());

        return mongoDBPublisherAPI;
    }

    /**
     * Rebuilds a PublisherAPI from its MongoDB document, mirroring toMongoDBPublisherApi field for
     * field with two exceptions. The id comes only from mapObjectIdToString applied to the MongoDB
     * id. The thumbnail comes from mapMongoDBThumbnailToString applied to getMongoDBThumbnail, not
     * from getThumbnail. The document's plain id string is never read, so when the two id fields
     * disagree the MongoDB one decides the result.
     */
    @Override
    public PublisherAPI toPublisherApi(MongoDBPublisherAPI api) {
        if (api == null) {
            return null;
        }

        PublisherAPI publisherAPI = new PublisherAPI();

        // Id and thumbnail are taken from the MongoDB-specific fields first. The thumbnail is not
        // set again later in this method, so the document's plain thumbnail string has no effect
        // on the result.
        publisherAPI.setId(mapObjectIdToString(api.getMongodbUuId()));
        publisherAPI.setThumbnail(mapMongoDBThumbnailToString(api.getMongoDBThumbnail()));
        publisherAPI.setContext(api.getContext());
        publisherAPI.setStatus(api.getStatus());
        publisherAPI.setType(api.getType());
        publisherAPI.setApiName(api.getApiName());
        publisherAPI.setVersion(api.getVersion());
        publisherAPI.setProviderName(api.getProviderName());
        publisherAPI.setUpdatedTime(api.getUpdatedTime());
        publisherAPI.setAdvertiseOnly(api.isAdvertiseOnly());
        publisherAPI.setAudience(api.getAudience());

        // Same copy rule as the forward direction: a fresh ArrayList when present, and the setter
        // skipped when null, so a null list in storage leaves the PublisherAPI's default in place.
        List<SOAPToRestSequence> soapToRestSequences = api.getSoapToRestSequences();
        if (soapToRestSequences != null) {
            publisherAPI.setSoapToRestSequences(new ArrayList<>(soapToRestSequences));
        }

        publisherAPI.setSwaggerDefinition(api.getSwaggerDefinition());
        publisherAPI.setDefaultVersion(api.isDefaultVersion());
        publisherAPI.setDescription(api.getDescription());
        publisherAPI.setWsdlUrl(api.getWsdlUrl());
        publisherAPI.setWadlUrl(api.getWadlUrl());
        publisherAPI.setTechnicalOwner(api.getTechnicalOwner());
        publisherAPI.setTechnicalOwnerEmail(api.getTechnicalOwnerEmail());
        publisherAPI.setBusinessOwner(api.getBusinessOwner());
        publisherAPI.setBusinessOwnerEmail(api.getBusinessOwnerEmail());
        publisherAPI.setVisibility(api.getVisibility());
        publisherAPI.setVisibleRoles(api.getVisibleRoles());

        Set<String> visibleRolesSet = api.getVisibleRolesSet();
        if (visibleRolesSet != null) {
            publisherAPI.setVisibleRolesSet(new HashSet<>(visibleRolesSet));
        }

        publisherAPI.setVisibleOrganizations(api.getVisibleOrganizations());
        publisherAPI.setEndpointSecured(api.isEndpointSecured());
        publisherAPI.setEndpointAuthDigest(api.isEndpointAuthDigest());
        publisherAPI.setEndpointUTUsername(api.getEndpointUTUsername());
        publisherAPI.setEndpointUTPassword(api.getEndpointUTPassword());
        publisherAPI.setTransports(api.getTransports());
        publisherAPI.setInSequence(api.getInSequence());
        publisherAPI.setOutSequence(api.getOutSequence());
        publisherAPI.setFaultSequence(api.getFaultSequence());
        publisherAPI.setResponseCache(api.getResponseCache());
        publisherAPI.setCacheTimeout(api.getCacheTimeout());
        publisherAPI.setEndpointConfig(api.getEndpointConfig());
        publisherAPI.setSubscriptionAvailability(api.getSubscriptionAvailability());
        publisherAPI.setSubscriptionAvailableOrgs(api.getSubscriptionAvailableOrgs());
        publisherAPI.setImplementation(api.getImplementation());
        publisherAPI.setProductionMaxTps(api.getProductionMaxTps());
        publisherAPI.setSandboxMaxTps(api.getSandboxMaxTps());
        publisherAPI.setAuthorizationHeader(api.getAuthorizationHeader());
        publisherAPI.setApiSecurity(api.getApiSecurity());
        publisherAPI.setEnableSchemaValidation(api.isEnableSchemaValidation());
        publisherAPI.setEnableStore(api.isEnableStore());
        publisherAPI.setTestKey(api.getTestKey());
        publisherAPI.setContextTemplate(api.getContextTemplate());

        // Tier names, environments and the other sets below all become new HashSets, so the
        // returned object can be edited without altering the document it came from.
        Set<String> availableTierNames = api.getAvailableTierNames();
        if (availableTierNames != null) {
            publisherAPI.setAvailableTierNames(new HashSet<>(availableTierNames));
        }

        Set<String> environments = api.getEnvironments();
        if (environments != null) {
            publisherAPI.setEnvironments(new HashSet<>(environments));
        }

        publisherAPI.setCorsConfiguration(api.getCorsConfiguration());
        publisherAPI.setBackendJWTConfiguration(api.getBackendJWTConfiguration());
        publisherAPI.setWebsubSubscriptionConfiguration(api.getWebsubSubscriptionConfiguration());

        Set<String> apiCategories = api.getApiCategories();
        if (apiCategories != null) {
            publisherAPI.setApiCategories(new HashSet<>(apiCategories));
        }

        publisherAPI.setMonetizationEnabled(api.isMonetizationEnabled());

        Map<String, String> monetizationProperties = api.getMonetizationProperties();
        if (monetizationProperties != null) {
            publisherAPI.setMonetizationProperties(new HashMap<>(monetizationProperties));
        }

        List<String> keyManagers = api.getKeyManagers();
        if (keyManagers != null) {
            publisherAPI.setKeyManagers(new ArrayList<>(keyManagers));
        }

        Set<DeploymentEnvironments> deploymentEnvironments = api.getDeploymentEnvironments();
        if (deploymentEnvironments != null) {
            publisherAPI.setDeploymentEnvironments(new HashSet<>(deploymentEnvironments));
        }

        Set<String> tags = api.getTags();
        if (tags != null) {
            publisherAPI.setTags(new HashSet<>(tags));
        }

        publisherAPI.setAccessControl(api.getAccessControl());

        Set<String> accessControlRoles = api.getAccessControlRoles();
        if (accessControlRoles != null) {
            publisherAPI.setAccessControlRoles(new HashSet<>(accessControlRoles));
        }

        Map<String, String> additionalProperties = api.getAdditionalProperties();
        if (additionalProperties != null) {
            publisherAPI.setAdditionalProperties(new HashMap<>(additionalProperties));
        }

        // Only the two timestamps are copied here; the thumbnail was already resolved at the top
        // from the MongoDB thumbnail field.
        publisherAPI.setCreatedTime(api.getCreatedTime());
        publisherAPI.setLastUpdated(api.getLastUpdated());

        Map<String, String> wsUriMapping = api.getWsUriMapping();
        if (wsUriMapping != null) {
            publisherAPI.setWsUriMapping(new HashMap<>(wsUriMapping));
        }

        publisherAPI.setAsyncApiDefinition(api.getAsyncApiDefinition());
        publisherAPI.setGatewayVendor(api.getGatewayVendor());
        publisherAPI.setAsyncTransportProtocols(api.getAsyncTransportProtocols());
        publisherAPI.setVersionTimestamp(api.getVersionTimestamp());
        publisherAPI.setApiExternalProductionEndpoint(api.getApiExternalProductionEndpoint());
        publisherAPI.setApiExternalSandboxEndpoint(api.getApiExternalSandboxEndpoint());
        publisherAPI.setRedirectURL(api.getRedirectURL());
        publisherAPI.setApiOwner(api.getApiOwner());
        publisherAPI.setVendor(api.getVendor());
        // The returned PublisherAPI shares its non-collection values with the document; only the
        // lists, sets and maps copied above are independent.
        publisherAPI.setEnableBackendJWT(api.getEnableBackendJWT());

        return publisherAPI;
    }

    /**
     * Projects a document into the slim publisher search row: id, name, provider, description,
     * context, version, status, type and the advertise-only flag. Name and provider come from
     * getApiName and getProviderName, so the row's field names differ from the document's. No
     * collections are carried, so tags, tiers and definitions are absent from search results.
     */
    @Override
    public PublisherSearchContent toPublisherContentApi(MongoDBPublisherAPI api) {
        if (api == null) {
            return null;
        }

        PublisherSearchContent publisherSearchContent = new PublisherSearchContent();

        // The id follows the same mapObjectIdToString path as toPublisherApi, so a search hit and
        // a full load of the same document report the same id.
        publisherSearchContent.setId(mapObjectIdToString(api.getMongodbUuId()));
        publisherSearchContent.setName(api.getApiName());
        publisherSearchContent.setProvider(api.getProviderName());
        publisherSearchContent.setDescription(api.getDescription());
        publisherSearchContent.setContext(api.getContext());
        publisherSearchContent.setVersion(api.getVersion());
        publisherSearchContent.setStatus(api.getStatus());
        publisherSearchContent.setType(api.getType());
        publisherSearchContent.setAdvertiseOnly(api.isAdvertiseOnly());

        return publisherSearchContent;
    }

    /**
     * Projects a dev portal document into a search row. Compared with the publisher row it has no
     * advertise-only flag and adds the business and technical owner names and emails.
     */
    @Override
    public DevPortalSearchContent toDevportalContentApi(MongoDBDevPortalAPI api) {
        if (api == null) {
            return null;
        }

        DevPortalSearchContent devPortalSearchContent = new DevPortalSearchContent();

        // The id again comes from the MongoDB id field, never from the document's plain id string.
        devPortalSearchContent.setId(mapObjectIdToString(api.getMongodbUuId()));
        devPortalSearchContent.setName(api.getApiName());
        devPortalSearchContent.setProvider(api.getProviderName());
        devPortalSearchContent.setDescription(api.getDescription());
        devPortalSearchContent.setContext(api.getContext());
        devPortalSearchContent.setVersion(api.getVersion());
        devPortalSearchContent.setStatus(api.getStatus());
        devPortalSearchContent.setType(api.getType());
        devPortalSearchContent.setBusinessOwner(api.getBusinessOwner());
        devPortalSearchContent.setBusinessOwnerEmail(api.getBusinessOwnerEmail());
        devPortalSearchContent.setTechnicalOwner(api.getTechnicalOwner());
        devPortalSearchContent.setTechnicalOwnerEmail(api.getTechnicalOwnerEmail());

        return devPortalSearchContent;
    }

    /**
     * Builds the MongoDB document for a dev portal API. Like the publisher path, it writes both
     * the converted MongoDB id and the raw id string, and copies collections into new containers.
     * Tags here are a List, so order and repeats survive: ["pay", "pay"] stays two entries, where
     * the publisher path's HashSet would keep one.
     */
    @Override
    public MongoDBDevPortalAPI toMongoDBDevPortalApi(DevPortalAPI api) {
        if (api == null) {
            return null;
        }

        MongoDBDevPortalAPI mongoDBDevPortalAPI = new MongoDBDevPortalAPI();

        // Same id rule as the publisher document: the converted value is the MongoDB id, and the
        // plain string is kept beside it through setId.
        mongoDBDevPortalAPI.setMongodbUuId(mapStringIdToObjectId(api.getId()));
        mongoDBDevPortalAPI.setCreatedTime(api.getCreatedTime());
        mongoDBDevPortalAPI.setId(api.getId());
        mongoDBDevPortalAPI.setApiName(api.getApiName());
        mongoDBDevPortalAPI.setVersion(api.getVersion());
        mongoDBDevPortalAPI.setProviderName(api.getProviderName());
        mongoDBDevPortalAPI.setContext(api.getContext());
        mongoDBDevPortalAPI.setThumbnail(api.getThumbnail());

        Set<String> availableTierNames = api.getAvailableTierNames();
        if (availableTierNames != null) {
            mongoDBDevPortalAPI.setAvailableTierNames(new HashSet<>(availableTierNames));
        }

        mongoDBDevPortalAPI.setContextTemplate(api.getContextTemplate());
        mongoDBDevPortalAPI.setStatus(api.getStatus());
        // defaultVersion and isDefaultVersion are carried across as separate fields, and neither
        // is derived from the other, so a DevPortalAPI with only one set produces a document with
        // only that one set.
        mongoDBDevPortalAPI.setDefaultVersion(api.getDefaultVersion());
        mongoDBDevPortalAPI.setDescription(api.getDescription());
        mongoDBDevPortalAPI.setWsdlUrl(api.getWsdlUrl());
        mongoDBDevPortalAPI.setTechnicalOwner(api.getTechnicalOwner());
        mongoDBDevPortalAPI.setTechnicalOwnerEmail(api.getTechnicalOwnerEmail());
        mongoDBDevPortalAPI.setBusinessOwner(api.getBusinessOwner());
        mongoDBDevPortalAPI.setBusinessOwnerEmail(api.getBusinessOwnerEmail());
        mongoDBDevPortalAPI.setIsDefaultVersion(api.getIsDefaultVersion());
        mongoDBDevPortalAPI.setTransports(api.getTransports());
        mongoDBDevPortalAPI.setRedirectURL(api.getRedirectURL());
        mongoDBDevPortalAPI.setApiExternalProductionEndpoint(api.getApiExternalProductionEndpoint());
        mongoDBDevPortalAPI.setApiExternalSandboxEndpoint(api.getApiExternalSandboxEndpoint());
        mongoDBDevPortalAPI.setApiOwner(api.getApiOwner());
        // advertiseOnly (read through isAdvertiseOnly) and advertisedOnly, set further down, are
        // independent fields copied separately; the mapper does not reconcile them.
        mongoDBDevPortalAPI.setAdvertiseOnly(api.isAdvertiseOnly());
        mongoDBDevPortalAPI.setAdvertiseOnlyAPIVendor(api.getAdvertiseOnlyAPIVendor());
        mongoDBDevPortalAPI.setSubscriptionAvailability(api.getSubscriptionAvailability());
        mongoDBDevPortalAPI.setSubscriptionAvailableOrgs(api.getSubscriptionAvailableOrgs());
        mongoDBDevPortalAPI.setAuthorizationHeader(api.getAuthorizationHeader());

        // Security schemes keep list semantics: order and repeats pass unchanged into the new
        // ArrayList.
        List<String> securityScheme = api.getSecurityScheme();
        if (securityScheme != null) {
            mongoDBDevPortalAPI.setSecurityScheme(new ArrayList<>(securityScheme));
        }

        Set<String> environments = api.getEnvironments();
        if (environments != null) {
            mongoDBDevPortalAPI.setEnvironments(new HashSet<>(environments));
        }

        Set<String> apiCategories = api.getApiCategories();
        if (apiCategories != null) {
            mongoDBDevPortalAPI.setApiCategories(new HashSet<>(apiCategories));
        }

        mongoDBDevPortalAPI.setMonetizationEnabled(api.isMonetizationEnabled());

        List<String> keyManagers = api.getKeyManagers();
        if (keyManagers != null) {
            mongoDBDevPortalAPI.setKeyManagers(new ArrayList<>(keyManagers));
        }

        Set<DeploymentEnvironments> deploymentEnvironments = api.getDeploymentEnvironments();
        if (deploymentEnvironments != null) {
            mongoDBDevPortalAPI.setDeploymentEnvironments(new HashSet<>(deploymentEnvironments));
        }

        // An empty tag list becomes an empty ArrayList, while a null one leaves the document's
        // default untouched.
        List<String> tags = api.getTags();
        if (tags != null) {
            mongoDBDevPortalAPI.setTags(new ArrayList<>(tags));
        }

        Map<String, String> additionalProperties = api.getAdditionalProperties();
        if (additionalProperties != null) {
            mongoDBDevPortalAPI.setAdditionalProperties(new HashMap<>(additionalProperties));
        }

        mongoDBDevPortalAPI.setEndpointConfig(api.getEndpointConfig());
        mongoDBDevPortalAPI.setType(api.getType());
        mongoDBDevPortalAPI.setAdvertisedOnly(api.getAdvertisedOnly());
        mongoDBDevPortalAPI.setSwaggerDefinition(api.getSwaggerDefinition());
        mongoDBDevPortalAPI.setGatewayVendor(api.getGatewayVendor());
        mongoDBDevPortalAPI.setAsyncTransportProtocols(api.getAsyncTransportProtocols());

        Set<String> visibleRolesSet = api.getVisibleRolesSet();
        if (visibleRolesSet != null) {
            mongoDBDevPortalAPI.setVisibleRolesSet(new HashSet<>(visibleRolesSet));
        }

        // These three visibility values are copied as given, apart from the separately copied
        // visibleRolesSet above; the mapper does not check that visibleRoles and visibleRolesSet
        // agree.
        mongoDBDevPortalAPI.setApiSecurity(api.getApiSecurity());
        mongoDBDevPortalAPI.setVisibleRoles(api.getVisibleRoles());
        mongoDBDevPortalAPI.setVisibility(api.getVisibility());

        return mongoDBDevPortalAPI;
    }

    /**
     * Reverse of toMongoDBDevPortalApi. The id and thumbnail are again read from the
     * MongoDB-specific fields through mapObjectIdToString and mapMongoDBThumbnailToString. The
     * plain id and thumbnail strings written by the forward method are not read here.
     */
    @Override
    public DevPortalAPI toDevPortalApi(MongoDBDevPortalAPI api) {
        if (api == null) {
            return null;
        }

        DevPortalAPI devPortalAPI = new DevPortalAPI();

        // Because the thumbnail is read only through getMongoDBThumbnail, which
        // toMongoDBDevPortalApi never writes, a document built by that method and mapped straight
        // back gets whatever mapMongoDBThumbnailToString returns for an unset MongoDB thumbnail.
        devPortalAPI.setId(mapObjectIdToString(api.getMongodbUuId()));
        devPortalAPI.setThumbnail(mapMongoDBThumbnailToString(api.getMongoDBThumbnail()));
        devPortalAPI.setCreatedTime(api.getCreatedTime());
        devPortalAPI.setApiName(api.getApiName());
        devPortalAPI.setVersion(api.getVersion());
        devPortalAPI.setProviderName(api.getProviderName());
        devPortalAPI.setContext(api.getContext());

        Set<String> availableTierNames = api.getAvailableTierNames();
        if (availableTierNames != null) {
            devPortalAPI.setAvailableTierNames(new HashSet<>(availableTierNames));
        }

        devPortalAPI.setContextTemplate(api.getContextTemplate());
        devPortalAPI.setStatus(api.getStatus());
        devPortalAPI.setDefaultVersion(api.getDefaultVersion());
        devPortalAPI.setDescription(api.getDescription());
        devPortalAPI.setWsdlUrl(api.getWsdlUrl());
        devPortalAPI.setTechnicalOwner(api.getTechnicalOwner());
        devPortalAPI.setTechnicalOwnerEmail(api.getTechnicalOwnerEmail());
        devPortalAPI.setBusinessOwner(api.getBusinessOwner());
        devPortalAPI.setBusinessOwnerEmail(api.getBusinessOwnerEmail());
        // Both default-version fields are copied back independently, matching the forward method.
        devPortalAPI.setIsDefaultVersion(api.getIsDefaultVersion());
        devPortalAPI.setTransports(api.getTransports());
        devPortalAPI.setRedirectURL(api.getRedirectURL());
        devPortalAPI.setApiExternalProductionEndpoint(api.getApiExternalProductionEndpoint());
        devPortalAPI.setApiExternalSandboxEndpoint(api.getApiExternalSandboxEndpoint());
        devPortalAPI.setApiOwner(api.getApiOwner());
        devPortalAPI.setAdvertiseOnly(api.isAdvertiseOnly());
        devPortalAPI.setAdvertiseOnlyAPIVendor(api.getAdvertiseOnlyAPIVendor());
        devPortalAPI.setSubscriptionAvailability(api.getSubscriptionAvailability());
        devPortalAPI.setSubscriptionAvailableOrgs(api.getSubscriptionAvailableOrgs());
        devPortalAPI.setAuthorizationHeader(api.getAuthorizationHeader());

        List<String> securityScheme = api.getSecurityScheme();
        if (securityScheme != null) {
            devPortalAPI.setSecurityScheme(new ArrayList<>(securityScheme));
        }

        Set<String> environments = api.getEnvironments();
        if (environments != null) {
            devPortalAPI.setEnvironments(new HashSet<>(environments));
        }

        Set<String> apiCategories = api.getApiCategories();
        if (apiCategories != null) {
            devPortalAPI.setApiCategories(new HashSet<>(apiCategories));
        }

        devPortalAPI.setMonetizationEnabled(api.isMonetizationEnabled());

        List<String> keyManagers = api.getKeyManagers();
        if (keyManagers != null) {
            devPortalAPI.setKeyManagers(new ArrayList<>(keyManagers));
        }

        Set<DeploymentEnvironments> deploymentEnvironments = api.getDeploymentEnvironments();
        if (deploymentEnvironments != null) {
            devPortalAPI.setDeploymentEnvironments(new HashSet<>(deploymentEnvironments));
        }

        // Tags are rebuilt as an ArrayList, so a document with ["pay", "pay"] returns two entries.
        // An empty source list yields an empty list, not null, whereas a null source leaves the
        // DevPortalAPI's default.
        List<String> tags = api.getTags();
        if (tags != null) {
            devPortalAPI.setTags(new ArrayList<>(tags));
        }

        Map<String, String> additionalProperties = api.getAdditionalProperties();
        if (additionalProperties != null) {
            devPortalAPI.setAdditionalProperties(new HashMap<>(additionalProperties));
        }

        devPortalAPI.setEndpointConfig(api.getEndpointConfig());
        devPortalAPI.setType(api.getType());
        devPortalAPI.setAdvertisedOnly(api.getAdvertisedOnly());
        devPortalAPI.setSwaggerDefinition(api.getSwaggerDefinition());
        devPortalAPI.setGatewayVendor(api.getGatewayVendor());
        devPortalAPI.setAsyncTransportProtocols(api.getAsyncTransportProtocols());

        // The set is copied, so adding a role to the returned DevPortalAPI does not change the
        // document's set.
        Set<String> visibleRolesSet = api.getVisibleRolesSet();
        if (visibleRolesSet != null) {
            devPortalAPI.setVisibleRolesSet(new HashSet<>(visibleRolesSet));
        }

        devPortalAPI.setApiSecurity(api.getApiSecurity());
        devPortalAPI.setVisibleRoles(api.getVisibleRoles());
        devPortalAPI.setVisibility(api.getVisibility());

        // The returned object shares its non-collection values with the document; only the lists,
        // sets and maps copied above are independent of it.
        return devPortalAPI;
    }
}
