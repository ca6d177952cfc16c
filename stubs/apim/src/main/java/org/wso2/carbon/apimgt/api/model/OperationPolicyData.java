/*
 * Stand-in for the API manager host's OperationPolicyData: a stored operation policy of an
 * organization with its specification.
 */
package org.wso2.carbon.apimgt.api.model;

public class OperationPolicyData {

    private String organization;
    private String policyId;
    private String md5Hash;
    private OperationPolicySpecification specification;

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    /**
     * Unlike the host's class, no getMd5Hash here, so the hash cannot be read back.
     */
    public void setMd5Hash(String md5Hash) {
        this.md5Hash = md5Hash;
    }

    public OperationPolicySpecification getSpecification() {
        return specification;
    }

    public void setSpecification(OperationPolicySpecification specification) {
        this.specification = specification;
    }
}
