/*
 * Holds the fields of an application-creation request: id, name, template id, a management flag
 * and an inbound protocol configuration. Grant types have no field of their own. They are read and
 * written through the OIDC part of that nested configuration.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

public class AppCreationRequest {
    private String id;
    private String name;
    private String templateId;
    private boolean isManagementApp;
    private InboundProtocolConfiguration inboundProtocolConfiguration;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Builds a new configuration and OIDC object on every call, so any inbound configuration set
     * earlier, including one given to setInboundProtocolConfiguration, is replaced rather than
     * updated.
     */
    public void setGrantTypes(String[] grantTypes) {
        InboundProtocolConfiguration inboundProtocolConfiguration = new InboundProtocolConfiguration();
        OIDC oidc = new OIDC();
        oidc.setGrantTypes(grantTypes);
        inboundProtocolConfiguration.setOidc(oidc);
        this.inboundProtocolConfiguration = inboundProtocolConfiguration;
    }

    /**
     * Returns an empty array instead of null when no configuration or no OIDC part has been set.
     */
    public String[] getGrantTypes() {
        if (this.inboundProtocolConfiguration != null && this.inboundProtocolConfiguration.getOidc() != null) {
            return this.inboundProtocolConfiguration.getOidc().getGrantTypes();
        }

        return new String[0];
    }

    public void setInboundProtocolConfiguration(InboundProtocolConfiguration inboundProtocolConfiguration) {
        this.inboundProtocolConfiguration = inboundProtocolConfiguration;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public boolean getIsManagementApp() {
        return isManagementApp;
    }

    public void setIsManagementApp(boolean managementApp) {
        isManagementApp = managementApp;
    }

    @Override
    public String toString() {
        // The label reads AsgardeoApplication, not the class name, and the nested configuration
        // prints through its own toString.
        return "AsgardeoApplication{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", templateId='" + templateId + '\'' +
                ", isManagementApp=" + isManagementApp +
                ", inboundProtocolConfiguration=" + inboundProtocolConfiguration +
                '}';
    }
}
