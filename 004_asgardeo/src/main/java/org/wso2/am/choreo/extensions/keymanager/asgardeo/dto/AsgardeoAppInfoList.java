/*
 * Holds one list response of applications: the total number of results, the count returned and the
 * AsgardeoAppInfo array.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dto;

import java.util.Arrays;

public class AsgardeoAppInfoList {

    /**
     * totalResults and count are stored separately, and nothing here checks either of them against
     * the array length.
     */
    private int totalResults;
    private int count;
    /**
     * Stays null until set. toString then prints "null" through Arrays.toString.
     */
    private AsgardeoAppInfo[] applications;

    public AsgardeoAppInfo[] getApplications() {

        return applications;
    }

    public int getCount() {

        return count;
    }

    public int getTotalResults() {

        return totalResults;
    }

    public void setApplications(AsgardeoAppInfo[] applications) {

        this.applications = applications;
    }

    public void setCount(int count) {

        this.count = count;
    }

    public void setTotalResults(int totalResults) {

        this.totalResults = totalResults;
    }

    @Override
    public String toString() {
        return "AsgardeoAppInfoList{" +
                "totalResults=" + totalResults +
                ", count=" + count +
                ", applications=" + Arrays.toString(applications) +
                '}';
    }
}
