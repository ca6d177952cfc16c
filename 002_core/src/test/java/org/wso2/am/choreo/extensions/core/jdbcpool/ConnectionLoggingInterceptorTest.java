/*
 * Tests ConnectionLoggingInterceptor on a Tomcat JDBC pool over in-memory H2. A java.util.logging
 * handler on the interceptor's logger collects the messages. A connection is logged as borrowed
 * when the log4j ThreadContext carries a correlation id the connection has not logged before, and
 * every physical disconnect is logged.
 */
package org.wso2.am.choreo.extensions.core.jdbcpool;

import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.logging.log4j.ThreadContext;
import org.apache.tomcat.jdbc.pool.DataSource;
import org.apache.tomcat.jdbc.pool.PoolProperties;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConnectionLoggingInterceptorTest {

    private static final Logger LOGGER = Logger.getLogger(ConnectionLoggingInterceptor.class.getName());
    private final List<String> logged = new CopyOnWriteArrayList<>();

    /**
     * The correlation id goes into ThreadContext before getConnection, because the interceptor
     * reads it when the connection is borrowed.
     */
    private void borrow(DataSource dataSource, String correlationId) throws Exception {
        ThreadContext.put(ConnectionLoggingInterceptor.CORRELATION_ID, correlationId);
        try (Connection connection = dataSource.getConnection()) {
            connection.createStatement().execute("SELECT 1");
        }
    }

    @Test
    void logsOneBorrowPerNewCorrelationIdAndEveryDisconnect() throws Exception {
        LOGGER.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        PoolProperties properties = new PoolProperties();
        properties.setUrl("jdbc:h2:mem:pool");
        properties.setDriverClassName("org.h2.Driver");
        // With at most one connection, every borrow reuses the same physical connection, so the
        // counts depend only on correlation ids.
        properties.setMaxActive(1);
        properties.setJdbcInterceptors(ConnectionLoggingInterceptor.class.getName());
        DataSource dataSource = new DataSource(properties);

        borrow(dataSource, "request-1");
        borrow(dataSource, "request-1");
        borrow(dataSource, "request-2");
        // With no correlation id, the fourth borrow logs nothing. The count is request-1 once,
        // request-1 again skipped, and request-2 once, giving 2.
        ThreadContext.remove(ConnectionLoggingInterceptor.CORRELATION_ID);
        try (Connection connection = dataSource.getConnection()) {
            assertTrue(connection.isValid(1));
        }
        assertEquals(2, logged.stream().filter(m -> m.contains("is borrowed")).count());

        // close(true) closes the single pooled connection, giving exactly one disconnect message.
        dataSource.close(true);
        assertEquals(1, logged.stream().filter(m -> m.contains("is disconnected")).count());
    }
}
