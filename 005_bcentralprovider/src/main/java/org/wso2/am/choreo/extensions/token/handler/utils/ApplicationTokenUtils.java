package org.wso2.am.choreo.extensions.token.handler.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.wso2.carbon.apimgt.api.APIManagementException;

/**
 * Reads claims of a user's access token. The host has already validated the token, so its
 * signature is not checked here.
 */
public class ApplicationTokenUtils {

    public static final String ORG_HANDLE_CLAIM = "org_handle";

    /**
     * Returns the organization handle carried in the org_handle claim of the JWT payload.
     */
    public static String getOrgHandler(String userAccessToken) throws APIManagementException {

        String[] parts = userAccessToken == null ? new String[0] : userAccessToken.split("\\.");
        if (parts.length < 2) {
            throw new APIManagementException("User access token is not a JWT");
        }
        JsonElement orgHandle;
        try {
            String payload = new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8);
            JsonObject claims = JsonParser.parseString(payload).getAsJsonObject();
            orgHandle = claims.get(ORG_HANDLE_CLAIM);
        } catch (IllegalArgumentException | IllegalStateException | JsonParseException e) {
            throw new APIManagementException("Failed to read the payload of the user access token", e);
        }
        if (orgHandle == null || orgHandle.isJsonNull()) {
            throw new APIManagementException("User access token carries no " + ORG_HANDLE_CLAIM + " claim");
        }
        return orgHandle.getAsString();
    }
}
