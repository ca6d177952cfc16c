/*
 * Stand-in for the API manager host's APIRevisionDeployment: a revision of an API deployed to an
 * environment (deployment) on one of its vhosts.
 */
package org.wso2.carbon.apimgt.api.model;

public class APIRevisionDeployment {

    private final String deployment;
    private final String vhost;
    private final boolean displayOnDevportal;

    public APIRevisionDeployment(String deployment, String vhost, boolean displayOnDevportal) {
        this.deployment = deployment;
        this.vhost = vhost;
        this.displayOnDevportal = displayOnDevportal;
    }

    public String getDeployment() {
        return deployment;
    }

    public String getVhost() {
        return vhost;
    }

    public boolean isDisplayOnDevportal() {
        return displayOnDevportal;
    }
}
