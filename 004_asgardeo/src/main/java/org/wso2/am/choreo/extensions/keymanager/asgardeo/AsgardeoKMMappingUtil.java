/*
 * Translates between the API manager's OAuth application data and the Asgardeo application DTOs,
 * in both directions. createAsgardeoAppCreationRequest builds a new app request from defaults, and
 * updateAsgardeoAppFromAppInfo patches an existing OIDC configuration. Both parse grant types and
 * callback URLs the same way, then let the optional additionalProperties JSON override token
 * expiry and PKCE settings through getIntegerProperty and getBooleanProperty.
 * buildDTOFromAsgardeoApp goes the other way: it unwraps the callback regex and copies the same
 * settings back into additionalProperties under the same keys. The class keeps no state beyond a
 * logger, so its static methods can be called in any order.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONException;
import org.json.JSONObject;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AccessToken;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AppCreationRequest;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoApp;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.AsgardeoAppOIDC;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.IDToken;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.InboundProtocolConfiguration;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.OIDC;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.PKCE;
import org.wso2.am.choreo.extensions.keymanager.asgardeo.dto.RefreshToken;
import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.api.ExceptionCodes;
import org.wso2.carbon.apimgt.api.model.OAuthAppRequest;
import org.wso2.carbon.apimgt.api.model.OAuthApplicationInfo;

/**
 * Utility class to map Oauth app information to Asgardeo APIs and vice-versa.
 */
public class AsgardeoKMMappingUtil {

    private static final Log log = LogFactory.getLog(AsgardeoKMMappingUtil.class);

    /**
     * Builds the request for a new Asgardeo app named appName. The OIDC block is attached only
     * when the app's JSON carries grant_types; without it the request holds just the name, the
     * non-management flag and the template id. Throws APIManagementException when an origin cannot
     * be taken from a callback URL, or when an additional property has a bad value or type.
     */
    public static AppCreationRequest createAsgardeoAppCreationRequest(String appName, OAuthAppRequest oauthAppRequest)
            throws APIManagementException {
        AppCreationRequest asgardeoApp = new AppCreationRequest();
        OAuthApplicationInfo apimAppInfo = oauthAppRequest.getOAuthApplicationInfo();

        asgardeoApp.setName(appName);
        asgardeoApp.setIsManagementApp(false);
        asgardeoApp.setTemplateId("choreo-apim-application-oidc");

        // Grant types are read from the JSON form of the app info, so the presence of that key
        // decides whether any OIDC settings are sent at all.
        JSONObject infoJson = new JSONObject(apimAppInfo.getJsonString());

        if (infoJson.has("grant_types")) {
            String grantString = infoJson.getString("grant_types");
            // Only a single leading comma is dropped before splitting, so
            // ',client_credentials,password' becomes ['client_credentials', 'password'] with no
            // empty first entry.
            if (grantString.startsWith(",")) {
                grantString = grantString.substring(1);
            }
            String[] grantTypes = grantString.split(",");

            InboundProtocolConfiguration inboundProtocolConfiguration = new InboundProtocolConfiguration();
            OIDC oidc = new OIDC();
            oidc.setGrantTypes(grantTypes);

            if (StringUtils.isNotBlank(apimAppInfo.getCallBackURL())) {
                String[] callbackURLs = apimAppInfo.getCallBackURL().split("\\s*,\\s*");
                oidc.setCallbackURLs(new String[]{getCallbackRegexString(callbackURLs)});

                try {
                    oidc.setAllowedOrigins(AsgardeoKMUtils.getURLWithoutResources(callbackURLs));
                } catch (MalformedURLException e) {
                    throw new APIManagementException("Error while extracting host from callback URL: "
                                                             + apimAppInfo.getCallBackURL());
                }
            }

            // Defaults are built first, and each additional property below overrides one field
            // only when it is present. The key type decides the ID token audience.
            String keyType = (String) apimAppInfo.getParameter("key_type");
            AccessToken accessToken = getDefaultAccessToken();
            RefreshToken refreshToken = getDefaultRefreshToken();
            PKCE pkce = getDefaultPkce();
            IDToken idToken = getDefaultIDTokenConfig(keyType);

            // additionalProperties is used only when it arrives as a JSON string; Gson parses its
            // numbers as Double, which getIntegerProperty rounds. Any other parameter type leaves
            // the map empty, so every default stays.
            Object parameter = apimAppInfo.getParameter("additionalProperties");

            Map<String, Object> additionalProperties = new HashMap<>();

            if (parameter instanceof String) {
                additionalProperties = new Gson().fromJson((String) parameter, Map.class);
            }

            // Expiries are in seconds; for example, a JSON value of 3600 arrives as 3600.0 and
            // sets the application token expiry to 3600.
            Optional<Integer> appTokenExpiryTime =
                    getIntegerProperty(additionalProperties, "application_access_token_expiry_time",
                            appName);

            appTokenExpiryTime.ifPresent(accessToken::setApplicationAccessTokenExpiryInSeconds);

            Optional<Integer> userTokenExpiryTime =
                    getIntegerProperty(additionalProperties, "user_access_token_expiry_time",
                            appName);

            userTokenExpiryTime.ifPresent(accessToken::setUserAccessTokenExpiryInSeconds);

            Optional<Integer> refreshTokenExpiryTime =
                    getIntegerProperty(additionalProperties, "refresh_token_expiry_time", appName);

            refreshTokenExpiryTime.ifPresent(refreshToken::setExpiryInSeconds);

            Optional<Integer> idTokenExpiryTime =
                    getIntegerProperty(additionalProperties, "id_token_expiry_time", appName);

            idTokenExpiryTime.ifPresent(idToken::setExpiryInSeconds);

            Optional<Boolean> pkceMandatoryValue =
                    getBooleanProperty(additionalProperties, "pkceMandatory", appName);

            // PKCE stays optional and plain-free unless these two properties say otherwise.
            pkceMandatoryValue.ifPresent(pkce::setMandatory);

            Optional<Boolean> pkceSupportPlainValue =
                    getBooleanProperty(additionalProperties, "pkceSupportPlain", appName);

            pkceSupportPlainValue.ifPresent(pkce::setSupportPlainTransformAlgorithm);

            Optional<Boolean> bypassClientCredentialsValue =
                    getBooleanProperty(additionalProperties, "bypassClientCredentials", appName);

            // bypassClientCredentials maps onto the OIDC public-client flag.
            bypassClientCredentialsValue.ifPresent(oidc::setPublicClient);

            // The token and PKCE blocks are attached only after all overrides are applied, and the
            // OIDC block is nested inside the inbound protocol configuration of the request.
            oidc.setIdToken(idToken);
            oidc.setAccessToken(accessToken);
            oidc.setRefreshToken(refreshToken);
            oidc.setPkce(pkce);
            inboundProtocolConfiguration.setOidc(oidc);
            asgardeoApp.setInboundProtocolConfiguration(inboundProtocolConfiguration);
        }

        return asgardeoApp;
    }

    /**
     * PKCE defaults are not mandatory and plain transform not allowed; they change only through
     * the pkceMandatory and pkceSupportPlain properties.
     */
    private static PKCE getDefaultPkce() {

        PKCE pkce = new PKCE();
        pkce.setMandatory(false);
        pkce.setSupportPlainTransformAlgorithm(false);

        return pkce;
    }

    /**
     * Refresh tokens default to 86400 seconds (24 hours), with renewal switched off.
     */
    private static RefreshToken getDefaultRefreshToken() {

        RefreshToken refreshToken = new RefreshToken();
        refreshToken.setRenewRefreshToken(false);
        refreshToken.setExpiryInSeconds(86400);

        return refreshToken;
    }

    /**
     * Access tokens default to JWT type with 900 seconds (15 minutes) for both user and
     * application tokens.
     */
    private static AccessToken getDefaultAccessToken() {

        AccessToken accessToken = new AccessToken();
        accessToken.setType("JWT");
        accessToken.setUserAccessTokenExpiryInSeconds(900);
        accessToken.setApplicationAccessTokenExpiryInSeconds(900);

        return accessToken;
    }

    private static String getCallbackRegexString(String[] callbackURLs) {

        if (callbackURLs.length == 1) {
            return callbackURLs[0];
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("regexp=(");

        for (int i = 0; i < callbackURLs.length; i++) {
            stringBuilder.append(callbackURLs[i]);
            // The pipe goes only between entries, so no separator is left before the closing
            // parenthesis.
            if (i < callbackURLs.length - 1) {
                stringBuilder.append("|");
            }
        }

        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    /**
     * Build <code>OAuthApplicationInfo</code> DTO object from the Asgardeo application and its OIDC
     * configuration.
     *
     * @param asgardeoApp     Response obtained from Asgardeo Application Management API.
     * @param asgardeoAppOidc Response obtained from Asgardeo Application Management API.
     * @return OAuthApplicationInfo
     */
    public static OAuthApplicationInfo buildDTOFromAsgardeoApp(AsgardeoApp asgardeoApp,
                                                               AsgardeoAppOIDC asgardeoAppOidc) {

        OAuthApplicationInfo oAuthApplicationInfo = new OAuthApplicationInfo();

        oAuthApplicationInfo.setClientName(asgardeoApp.getName());

        oAuthApplicationInfo.setClientId(asgardeoAppOidc.getClientId());

        // Only the first stored callback value is read, since the create and update paths here
        // store a single one. Its regex wrapper is unwrapped to a comma-separated list, which also
        // fills redirect_uris.
        if (asgardeoAppOidc.getCallbackURLs() != null && asgardeoAppOidc.getCallbackURLs().length > 0) {
            String callbackUrl = asgardeoAppOidc.getCallbackURLs()[0];
            String callbackUrlDelimited = extractCallbackURLs(callbackUrl);
            oAuthApplicationInfo.setCallBackURL(callbackUrlDelimited);
            oAuthApplicationInfo.addParameter("redirect_uris", callbackUrlDelimited);
        }

        oAuthApplicationInfo.setClientSecret(asgardeoAppOidc.getClientSecret());

        // Asgardeo's grant type array is joined with spaces, so ['password', 'refresh_token']
        // becomes 'password refresh_token'.
        if (asgardeoAppOidc.getGrantTypes() != null) {
            oAuthApplicationInfo.addParameter("grant_types", String.join(" ",
                    asgardeoAppOidc.getGrantTypes()));
        } else if (oAuthApplicationInfo.getParameter("grant_types")
                instanceof String) {
            oAuthApplicationInfo.addParameter("grant_types",
                    ((String) oAuthApplicationInfo.getParameter("grant_types"))
                            .replace(",", " "));
        }

        oAuthApplicationInfo.addParameter("client_name", asgardeoApp.getName());

        // The settings go back under the same keys the create and update paths read, so a round
        // trip keeps them. Values are stored as Asgardeo returns them, not as strings, and
        // asgardeo_app_id carries the Asgardeo application id alongside them.
        Map<String, Object> additionalProperties = new HashMap<>();

        additionalProperties.put("application_access_token_expiry_time",
                asgardeoAppOidc.getApplicationAccessTokenExpiry());

        additionalProperties.put("user_access_token_expiry_time",
                asgardeoAppOidc.getUserAccessTokenExpiry());

        additionalProperties.put("refresh_token_expiry_time",
                asgardeoAppOidc.getRefreshTokenExpiry());

        additionalProperties.put("id_token_expiry_time",
                asgardeoAppOidc.getIdTokenExpiry());

        additionalProperties.put("pkceMandatory",
                asgardeoAppOidc.isPkceMandatory());

        additionalProperties.put("pkceSupportPlain",
                asgardeoAppOidc.isPkceSupportPlain());

        additionalProperties.put("bypassClientCredentials",
                asgardeoAppOidc.isPublicClient());

        additionalProperties.put("asgardeo_app_id", asgardeoApp.getId());

        oAuthApplicationInfo.addParameter("additionalProperties", additionalProperties);

        return oAuthApplicationInfo;
    }

    private static String extractCallbackURLs(String callbackUrl) {

        String urlsStr = callbackUrl;
        Matcher matcher = AsgardeoKMConstants.CALLBACK_EXTRACT_PATTERN.matcher(callbackUrl);

        if (matcher.find()) {
            urlsStr = matcher.group(1).replace("|", ", ");
        }

        return urlsStr;
    }

    /**
     * Applies the app info onto an existing OIDC configuration in place and returns that same
     * object. Grant types and callbacks change only when given. Token, ID token and PKCE settings
     * already on appOIDC are kept, and only properties present in additionalProperties overwrite
     * them; defaults fill in where a block is missing.
     */
    public static AsgardeoAppOIDC updateAsgardeoAppFromAppInfo(OAuthApplicationInfo info, AsgardeoAppOIDC appOIDC)
            throws JSONException, APIManagementException {

        JSONObject infoJson = new JSONObject(info.getJsonString());

        if (infoJson.has("grant_types")) {
            String grantString = infoJson.getString("grant_types");
            if (grantString.startsWith(",")) {
                grantString = grantString.substring(1);
            }
            String[] grantTypes = grantString.split(",");
            appOIDC.setGrantTypes(grantTypes);

        }

        if (StringUtils.isNotBlank(info.getCallBackURL())) {
            String[] callbackURLs = info.getCallBackURL().split("\\s*,\\s*");
            appOIDC.setCallbackURLs(new String[]{getCallbackRegexString(callbackURLs)});

            try {
                appOIDC.setAllowedOrigins(AsgardeoKMUtils.getURLWithoutResources(callbackURLs));
            } catch (MalformedURLException e) {
                throw new APIManagementException("Error while extracting host from callback URL: "
                                                         + info.getCallBackURL());
            }
        }

        // Existing blocks are reused so that values not mentioned in the request survive; defaults
        // apply only where the configuration holds none.
        AccessToken accessTokenConfig = appOIDC.getAccessToken() != null ? appOIDC.getAccessToken() :
                getDefaultAccessTokenConfig();
        RefreshToken refreshTokenConfig = appOIDC.getRefreshToken() != null ? appOIDC.getRefreshToken() :
                getDefaultRefreshTokenConfig();

        String keyType = (String) info.getParameter("key_type");
        IDToken idTokenConfig = appOIDC.getIdToken() != null ? appOIDC.getIdToken() : getDefaultIDTokenConfig(keyType);
        // The audience list is made non-null before it is edited. Both deployment audiences are
        // then removed and the one for the current key type added, so a changed key type replaces
        // the old deployment audience instead of adding a second, while other entries stay. A
        // blank key type leaves no deployment audience and only logs a warning.
        if (idTokenConfig.getAudience() == null) idTokenConfig.setAudience(new ArrayList<>());
        idTokenConfig.getAudience().remove("choreo:deployment:production");
        idTokenConfig.getAudience().remove("choreo:deployment:sandbox");
        if (StringUtils.isNotBlank(keyType)) {
            idTokenConfig.getAudience().add(getAudienceFromDeploymentType(keyType));
        } else {
            log.warn("Key Type is not available for the app: " + info.getClientName());
        }

        // A missing PKCE block becomes a new PKCE with no values set, whereas the create path
        // starts from getDefaultPkce.
        PKCE pkceConfig = appOIDC.getPkce() != null ? appOIDC.getPkce() :
                new PKCE();

        Object parameter = info.getParameter("additionalProperties");

        Map<String, Object> additionalProperties = new HashMap<>();

        if (parameter instanceof String) {
            additionalProperties = new Gson().fromJson((String) parameter, Map.class);
        }

        Optional<Integer> appTokenExpiryTime =
                getIntegerProperty(additionalProperties, "application_access_token_expiry_time",
                        info.getClientName());

        appTokenExpiryTime.ifPresent(accessTokenConfig::setApplicationAccessTokenExpiryInSeconds);

        Optional<Integer> userTokenExpiryTime =
                getIntegerProperty(additionalProperties, "user_access_token_expiry_time",
                        info.getClientName());

        userTokenExpiryTime.ifPresent(accessTokenConfig::setUserAccessTokenExpiryInSeconds);

        Optional<Integer> refreshTokenExpiryTime =
                getIntegerProperty(additionalProperties, "refresh_token_expiry_time",
                        info.getClientName());

        refreshTokenExpiryTime.ifPresent(refreshTokenConfig::setExpiryInSeconds);

        Optional<Integer> idTokenExpiryTime =
                getIntegerProperty(additionalProperties, "id_token_expiry_time",
                        info.getClientName());

        idTokenExpiryTime.ifPresent(idTokenConfig::setExpiryInSeconds);

        Optional<Boolean> pkceMandatoryValue =
                getBooleanProperty(additionalProperties, "pkceMandatory", info.getClientName());

        pkceMandatoryValue.ifPresent(pkceConfig::setMandatory);

        Optional<Boolean> pkceSupportPlainValue =
                getBooleanProperty(additionalProperties, "pkceSupportPlain", info.getClientName());

        pkceSupportPlainValue.ifPresent(pkceConfig::setSupportPlainTransformAlgorithm);

        Optional<Boolean> bypassClientCredentialsValue =
                getBooleanProperty(additionalProperties, "bypassClientCredentials",
                        info.getClientName());

        // bypassClientCredentials sets the public-client flag directly on appOIDC rather than on a
        // nested block.
        bypassClientCredentialsValue.ifPresent(appOIDC::setPublicClient);

        appOIDC.setAccessToken(accessTokenConfig);
        appOIDC.setRefreshToken(refreshTokenConfig);
        appOIDC.setIdToken(idTokenConfig);
        appOIDC.setPkce(pkceConfig);

        return appOIDC;
    }

    /**
     * The update path uses the same access token defaults as the create path: JWT with 900 seconds
     * for both application and user tokens.
     */
    private static AccessToken getDefaultAccessTokenConfig() {

        AccessToken accessToken = new AccessToken();
        accessToken.setType("JWT");
        accessToken.setApplicationAccessTokenExpiryInSeconds(900);
        accessToken.setUserAccessTokenExpiryInSeconds(900);

        return accessToken;
    }

    /**
     * Only the 86400-second expiry is set here; renewal is not set, whereas getDefaultRefreshToken
     * switches it off.
     */
    private static RefreshToken getDefaultRefreshTokenConfig() {

        RefreshToken refreshToken = new RefreshToken();
        refreshToken.setExpiryInSeconds(86400);
        return refreshToken;
    }

    /**
     * ID tokens last 900 seconds. The audience list is set only when the deployment type maps to
     * an audience, so for null or an unknown type it stays as a new IDToken leaves it.
     */
    private static IDToken getDefaultIDTokenConfig(String deploymentType) {

        IDToken idToken = new IDToken();
        idToken.setExpiryInSeconds(900);

        String audience = getAudienceFromDeploymentType(deploymentType);
        if (audience != null) {
            List<String> audList = new ArrayList<>();
            audList.add(getAudienceFromDeploymentType(deploymentType));

            idToken.setAudience(audList);
        }

        return idToken;
    }

    /**
     * Matching is exact and case-sensitive: 'PRODUCTION' and 'SANDBOX' map to their deployment
     * audiences, and anything else gives null. The null check comes first because a switch on a
     * null String throws NullPointerException.
     */
    public static String getAudienceFromDeploymentType(String deploymentType) {

        if (deploymentType == null) {
            return null;
        }
        switch (deploymentType) {
            case "PRODUCTION":
                return "choreo:deployment:production";
            case "SANDBOX":
                return "choreo:deployment:sandbox";
            default:
                return null;
        }
    }

    /**
     * Reads one integer setting. An absent or null key, or the string 'N/A', gives empty so the
     * current value stays. A numeric string is parsed ('3600' gives 3600), and a Double, as Gson
     * produces for JSON numbers, is rounded (899.6 gives 900). Unparsable strings and any other
     * type, Integer included, throw APIManagementException with INVALID_APPLICATION_PROPERTIES
     * naming the key and client.
     */
    private static Optional<Integer> getIntegerProperty(Map<String, Object> additionalProperties, String key,
                                                        String clientName)
            throws APIManagementException {

        if (additionalProperties.get(key) != null) {
            Object propertyValue = additionalProperties.get(key);
            if (propertyValue instanceof String) {
                if (!"N/A".equals(propertyValue)) {
                    try {
                        return Optional.of(Integer.parseInt((String) propertyValue));
                    } catch (NumberFormatException e) {
                        throw new APIManagementException("Invalid property '" + key + "' given for " + clientName,
                                ExceptionCodes.INVALID_APPLICATION_PROPERTIES);
                    }
                }
            } else if (propertyValue instanceof Double) {
                return Optional.of((int) Math.round((double) propertyValue));
            } else {
                throw new APIManagementException("Invalid property type for '" + key + "' given for " + clientName,
                        ExceptionCodes.INVALID_APPLICATION_PROPERTIES);
            }
        }

        return Optional.empty();
    }

    /**
     * Reads one boolean setting. A Boolean is used as is, and a string goes through
     * Boolean.parseBoolean, so only 'true' in any letter case gives true and 'yes' gives false
     * rather than an error. An absent key gives empty; other types, such as numbers, throw.
     */
    private static Optional<Boolean> getBooleanProperty(Map<String, Object> additionalProperties, String key,
                                                        String clientName)
            throws APIManagementException {

        if (additionalProperties.get(key) != null) {
            Object propertyValue = additionalProperties.get(key);
            if (propertyValue instanceof String) {
                return Optional.of(Boolean.parseBoolean((String) propertyValue));
            } else if (propertyValue instanceof Boolean) {
                return Optional.of((boolean) propertyValue);
            } else {
                throw new APIManagementException("Invalid property type for '" + key + "' given for " + clientName,
                        ExceptionCodes.INVALID_APPLICATION_PROPERTIES);
            }
        }

        return Optional.empty();
    }

    /**
     * Names the attribute that holds the Asgardeo app id for a key type. Only the exact string
     * 'PRODUCTION' picks asgardeo_app_id; every other value, null included, picks the sandbox
     * attribute.
     */
    public static String getAppAttributeFromKeyType(String keyType) {

        if ("PRODUCTION".equals(keyType)) {
            return "asgardeo_app_id";
        } else {
            return "asgardeo_app_id_sandbox";
        }
    }
}
