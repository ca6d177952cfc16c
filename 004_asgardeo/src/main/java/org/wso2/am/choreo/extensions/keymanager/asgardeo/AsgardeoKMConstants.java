package org.wso2.am.choreo.extensions.keymanager.asgardeo;

import java.util.regex.Pattern;

/**
 * Patterns for reading Asgardeo responses.
 */
public class AsgardeoKMConstants {

    // The application id: the last path segment of the Location URL of a created application.
    public static final Pattern ID_EXTRACT_PATTERN = Pattern.compile("[^/]+$");

    // The '|'-separated callback URLs inside "regexp=(...)", as getCallbackRegexString writes them.
    public static final Pattern CALLBACK_EXTRACT_PATTERN = Pattern.compile("^regexp=\\((.*)\\)$");
}
