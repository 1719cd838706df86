package com.talbemex.jdbc.oabase;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class PropertyReaderTest {
    private static final String FILE = "com/talbemex/jdbc/oabase/PropertyReaderTest.properties";

    @Test
    void readsAKeyAndGivesNullForAMissingKeyOrFile() {
        PropertyReader reader = new PropertyReader();
        assertEquals("sp:abc", reader.readProperty(FILE, "applicationKey"));
        assertNull(reader.readProperty(FILE, "other"));
        assertNull(reader.readProperty("com/talbemex/jdbc/oabase/absent.properties", "applicationKey"));
    }
}
