/*
 * Wraps a single OIDC configuration. oidc stays null until setOidc is called, and toString then
 * prints "oidc=null".
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

public class InboundProtocolConfiguration {
    private OIDC oidc;

    public OIDC getOidc() {

        return oidc;
    }

    public void setOidc(OIDC oidc) {

        this.oidc = oidc;
    }

    @Override
    public String toString() {

        return "InboundProtocolConfiguration{" +
                "oidc=" + oidc +
                '}';
    }
}
