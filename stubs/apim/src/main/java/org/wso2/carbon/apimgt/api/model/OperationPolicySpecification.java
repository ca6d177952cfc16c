/*
 * Stand-in for the API manager host's OperationPolicySpecification: name, version, display data,
 * flows, API types, gateways and attributes of an operation policy. The attribute list starts empty.
 */
package org.wso2.carbon.apimgt.api.model;

import java.util.ArrayList;
import java.util.List;

public class OperationPolicySpecification {

    private String name;
    private String version;
    private String displayName;
    private String description;
    private List<String> applicableFlows = new ArrayList<>();
    private List<String> supportedGateways = new ArrayList<>();
    private List<String> supportedApiTypes = new ArrayList<>();
    private List<OperationPolicySpecAttribute> policyAttributes = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getApplicableFlows() {
        return applicableFlows;
    }

    public void setApplicableFlows(List<String> applicableFlows) {
        this.applicableFlows = applicableFlows;
    }

    /**
     * Unlike the host's class, this stub has no getters for supported gateways or API types, so
     * values set here cannot be read back.
     */
    public void setSupportedGateways(List<String> supportedGateways) {
        this.supportedGateways = supportedGateways;
    }

    public void setSupportedApiTypes(List<String> supportedApiTypes) {
        this.supportedApiTypes = supportedApiTypes;
    }

    public List<OperationPolicySpecAttribute> getPolicyAttributes() {
        return policyAttributes;
    }

    public void setPolicyAttributes(List<OperationPolicySpecAttribute> policyAttributes) {
        this.policyAttributes = policyAttributes;
    }
}
