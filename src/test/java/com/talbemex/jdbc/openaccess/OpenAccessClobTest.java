package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talbemex.stub.StandInServer;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * A CLOB column read through its server locator (OpenAccessClob.readChars) against the stand-in
 * server: the characters arrive as UCS-2 bytes, from the position asked for.
 */
class OpenAccessClobTest {

    @Test
    void clobLocatorReadsCharactersFromPosition() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort())) {
            Statement st = c.createStatement();
            st.execute("create table lobs(id int, cl clob)");
            st.executeUpdate("insert into lobs values(1, 'gr\u00fc\u00dfe, clob')");
            ResultSet rs = st.executeQuery("select cl from lobs");
            rs.next();
            Clob clob = rs.getClob(1);

            assertEquals(11, clob.length());
            assertEquals("gr\u00fc\u00dfe, clob", clob.getSubString(1, 11));
            assertEquals("\u00fc\u00dfe", clob.getSubString(3, 3));
        }
    }
}
