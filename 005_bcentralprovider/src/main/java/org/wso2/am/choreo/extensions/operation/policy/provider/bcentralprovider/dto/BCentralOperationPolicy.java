package org.wso2.am.choreo.extensions.operation.policy.provider.bcentralprovider.dto;

import java.util.List;

/**
 * One entry of the packages array that Ballerina Central lists, as Gson reads it.
 */
public class BCentralOperationPolicy {

    private String organization;
    private String name;
    private String version;
    private List<String> keywords;
    private String readme;

    public String getOrganization() {
        return organization;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getReadme() {
        return readme;
    }
}
