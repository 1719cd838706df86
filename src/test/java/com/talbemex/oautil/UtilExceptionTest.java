/*
 * Checks that UtilException finds a message text for its error code and fills the placeholders
 * from the argument array in order, as the host, port and reason for code 1020 show. A code with
 * no text gives a fixed fallback that names the code.
 */
package com.talbemex.oautil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilExceptionTest
{
    @Test
    void looksUpAndFormatsTheMessageForItsCode()
    {
        UtilException e = new UtilException(1021, new String[] { "db.example" });
        assertEquals(1021, e.getErrorCode());
        assertTrue(e.getMessage().contains("db.example"), e.getMessage());
        assertEquals("Cannot connect to host h, port 99: refused",
            new UtilException(1020, new String[] { "h", "99", "refused" }).getMessage());
        assertEquals("The stream is closed.", new UtilException(1017).getMessage());
        // The boolean constructor and toIOException carry the looked-up text into an IOException.
        assertEquals("An input/output error occurred.",
            new UtilException(1047, true).toIOException().getMessage());
    }

    @Test
    void unknownCodeFallsBackToATextWithTheCode()
    {
        assertEquals("Utility Internal Error - Could not load localized message for key: 999",
            new UtilException(999).getMessage());
    }
}
