/*
 * Holds two PKCE flags for an application: whether PKCE is mandatory and whether the plain
 * transform algorithm is supported.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

/**
 * PKCE(Proof Key for Code Exchange) Object wrapped in OIDC Object.
 */
public class PKCE {

    /**
     * Both flags default to false. AsgardeoAppOIDC reads and writes them through isPkceMandatory,
     * setPkceMandatory, isPkceSupportPlain and setPkceSupportPlain.
     */
    private boolean mandatory;
    private boolean supportPlainTransformAlgorithm;

    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }

    public boolean isSupportPlainTransformAlgorithm() {

        return supportPlainTransformAlgorithm;
    }

    public void setSupportPlainTransformAlgorithm(boolean supportPlainTransformAlgorithm) {

        this.supportPlainTransformAlgorithm = supportPlainTransformAlgorithm;
    }

    @Override
    public String toString() {

        return "PKCE{" +
                "mandatory=" + mandatory +
                ", supportPlainTransformAlgorithm=" + supportPlainTransformAlgorithm +
                '}';
    }
}
