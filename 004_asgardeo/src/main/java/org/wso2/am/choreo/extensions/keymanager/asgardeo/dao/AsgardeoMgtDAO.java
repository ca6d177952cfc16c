/*
 * Stores and looks up the link between a Choreo API UUID and its Asgardeo API UUID in one database
 * table. A lazily created instance from getInstance serves all calls. Each method takes a
 * connection from APIMgtDBUtil, runs one statement from SQLConstants and closes both through
 * try-with-resources. An SQLException is rethrown as APIManagementException with the cause
 * attached.
 */
package org.wso2.am.choreo.extensions.keymanager.asgardeo.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.wso2.carbon.apimgt.api.APIManagementException;
import org.wso2.carbon.apimgt.impl.utils.APIMgtDBUtil;

public class AsgardeoMgtDAO {

    private static AsgardeoMgtDAO INSTANCE = null;

    private AsgardeoMgtDAO() {

    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static AsgardeoMgtDAO getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new AsgardeoMgtDAO();
        }
        return INSTANCE;
    }

    /**
     * The Choreo UUID is bound first and the Asgardeo UUID second, matching the column order in
     * INSERT_API_UUID_MAPPING.
     */
    public void addApiUuidMapping(String choreoApiUuid, String asgardeoApiUuid) throws APIManagementException {

        try (Connection conn = APIMgtDBUtil.getConnection();
             PreparedStatement ps = conn.prepareStatement(SQLConstants.INSERT_API_UUID_MAPPING)) {
            ps.setString(1, choreoApiUuid);
            ps.setString(2, asgardeoApiUuid);
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new APIManagementException("Failed to add api uuid mapping", e);
        }
    }

    /**
     * Returns null when no row matches apiID. If several rows match, only the first one returned
     * is read.
     */
    public String getAsgardeoUuidByApiId(String apiID) throws APIManagementException {

        String asgardeoApiUuid = null;
        try (Connection conn = APIMgtDBUtil.getConnection();
             PreparedStatement ps = conn.prepareStatement(SQLConstants.GET_ASGARDEO_API_UUID)) {
            ps.setString(1, apiID);

            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    asgardeoApiUuid = rs.getString("ASGARDEO_API_UUID");
                }
                return asgardeoApiUuid;
            }
        } catch (SQLException e) {
            throw new APIManagementException("Error while retrieving api uuid mapping: ", e);
        }
    }

    /**
     * Deletes by Choreo API UUID. No error is raised when no row matches.
     */
    public void removeApiUuidMapping(String apiUuid) throws APIManagementException {

        try (Connection connection = APIMgtDBUtil.getConnection();
             PreparedStatement prepStmt = connection.prepareStatement(SQLConstants.REMOVE_API_UUID_MAPPING)) {
            prepStmt.setString(1, apiUuid);
            prepStmt.execute();
        } catch (SQLException e) {
            throw new APIManagementException("Error while deleting api id mapping from the database", e);
        }
    }
}
