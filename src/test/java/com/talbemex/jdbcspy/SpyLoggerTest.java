/*
 * Checks SpyLoggerForDriver.sqlException: an SQLException comes back as the same object, and any
 * other throwable comes back as the cause of a new SQLException. Both are written to the file
 * named by the log option.
 */
package com.talbemex.jdbcspy;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpyLoggerTest {

    @Test
    void sqlExceptionLogsAndConvertsAnyThrowable(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("spy.log");
        Properties options = new Properties();
        options.put("log", file.toString());
        SpyLoggerForDriver logger = new SpyLoggerForDriver();
        logger.setOptions(options);

        SQLException original = new SQLException("boom", "08001", 17);
        assertSame(original, logger.sqlException(original));
        RuntimeException failure = new ClassCastException("bad cast");
        SQLException converted = logger.sqlException(failure);
        assertSame(failure, converted.getCause());

        String log = Files.readString(file);
        // The logged line carries the exception's SQLState, message and vendor code in that order.
        assertTrue(log.contains("SQLState: 08001 Message: boom Vendor: 17"), log);
        assertTrue(log.contains("java.lang.ClassCastException: bad cast"), log);
    }
}
