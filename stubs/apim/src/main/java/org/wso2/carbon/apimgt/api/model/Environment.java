/*
 * Stand-in for the API manager host's gateway Environment: a named environment and its vhosts.
 */
package org.wso2.carbon.apimgt.api.model;

import java.util.List;

public class Environment {

    private final String name;
    private final List<VHost> vhosts;

    public Environment(String name, List<VHost> vhosts) {
        this.name = name;
        this.vhosts = vhosts;
    }

    public String getName() {
        return name;
    }

    public List<VHost> getVhosts() {
        return vhosts;
    }
}
