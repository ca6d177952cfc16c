package org.wso2.am.choreo.extensions.core.jdbcpool;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.logging.log4j.ThreadContext;
import org.apache.tomcat.jdbc.pool.ConnectionPool;
import org.apache.tomcat.jdbc.pool.JdbcInterceptor;
import org.apache.tomcat.jdbc.pool.PooledConnection;

/**
 * This JdbcInterceptor can be used to log database connection close and borrow events.
 */
public class ConnectionLoggingInterceptor extends JdbcInterceptor {

    /**
     * The same key is read from the log4j ThreadContext and stored in each pooled connection's
     * attributes.
     */
    public static final String CORRELATION_ID = "Correlation-ID";

    private static final Log log = LogFactory.getLog(ConnectionLoggingInterceptor.class);

    /**
     * It referred in the reset PooledConnection method for logging when database connection
     * got from the connection pool.
     *
     * @param pool connection pool
     * @param con The db connection
     */
    @Override
    public void reset(ConnectionPool pool, PooledConnection con) {
        if (con != null) {
            String correlationID = ThreadContext.get(CORRELATION_ID);
            Map attributes = con.getAttributes();
            // If correlation id is different log that connection.
            if (correlationID != null && (!attributes.containsKey(CORRELATION_ID) ||
                    !attributes.get(CORRELATION_ID).equals(correlationID))) {
                attributes.put(CORRELATION_ID, correlationID);
                log.info("Database connection from the pool is borrowed. connection: " + con.getConnection());
            }
        }
    }

    /**
     * Passes the invocation on to the next interceptor.
     *
     * @param proxy  the connection, statement or resultset being operated upon
     * @param method the method being invoked on the object
     * @param args   if the method has arguments, they are passed in here
     * @throws Throwable
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Pure pass-through, so individual calls are not logged.
        return super.invoke(proxy, method, args);
    }

    /**
     * It executed, when disconnect PooledConnection.
     *
     * @param parent     the connection pool
     * @param con        The db connection
     * @param finalizing Is finalizing
     */
    @Override
    public void disconnected(ConnectionPool parent, PooledConnection con, boolean finalizing) {
        // Logged on every disconnect, whatever the correlation ID.
        log.info("Database connection from the pool is disconnected. connection: " + con.getConnection()
                + " finalizing: " + finalizing);
    }
}
