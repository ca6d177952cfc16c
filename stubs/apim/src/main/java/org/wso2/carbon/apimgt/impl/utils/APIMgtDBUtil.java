/*
 * Stand-in for the API manager host's APIMgtDBUtil: connections to an H2 database whose JDBC URL the
 * system property apimgt.db.url may change.
 */
package org.wso2.carbon.apimgt.impl.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class APIMgtDBUtil {

    public static final String DB_URL_PROPERTY = "apimgt.db.url";

    public static Connection getConnection() throws SQLException {
        return DriverManager.getConnection(System.getProperty(DB_URL_PROPERTY,
                "jdbc:h2:mem:apimgt;DB_CLOSE_DELAY=-1"));
    }
}
