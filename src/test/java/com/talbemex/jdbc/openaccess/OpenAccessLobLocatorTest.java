package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talbemex.stub.StandInServer;

import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/**
 * BLOB and CLOB columns through their server locators against the stand-in: length, a part and a
 * position are read through the locator (43, 45, 44); setBytes, setString and truncate (46, 49)
 * give the LOB a new locator, which a later update stores. A LOB made by the connection holds its
 * data on the client and is sent by its content.
 */
class OpenAccessLobLocatorTest {

    @Test
    void locatorsReadWriteAndTruncate() throws Exception {
        try (StandInServer server = new StandInServer(0, null, null, null).start();
             Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort())) {
            Statement st = c.createStatement();
            st.execute("create table lobs(id int, bl blob, cl clob)");
            st.executeUpdate("insert into lobs values(1, X'0102030405060708', 'hello lob world')");
            ResultSet rs = st.executeQuery("select bl, cl from lobs");
            rs.next();
            Blob blob = rs.getBlob(1);
            Clob clob = rs.getClob(2);

            assertEquals(8, blob.length());
            // Positions are 1-based: from bytes 1 to 8, getBytes(3, 3) takes the third to fifth
            // bytes.
            assertArrayEquals(new byte[] {3, 4, 5}, blob.getBytes(3, 3));
            assertEquals(5, blob.position(new byte[] {5, 6}, 2));
            // setBytes returns the count written; the blob now holds 1,9,9,4,5,6,7,8.
            assertEquals(2, blob.setBytes(2, new byte[] {9, 9}));
            blob.setBytes(5, new byte[] {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4});
            // After the second write the bytes are 1,9,9,4,A1,B2,C3,D4, so C3 D4 starts at
            // position 7.
            assertEquals(7, blob.position(new byte[] {(byte) 0xC3, (byte) 0xD4}, 5));
            blob.truncate(4);
            // Truncating to 4 keeps 1,9,9,4, and length() must report that new size.
            assertArrayEquals(new byte[] {1, 9, 9, 4}, blob.getBytes(1, (int) blob.length()));

            // In "hello lob world" the word starts at character 11. setString then overwrites the
            // first five characters, and truncate(9) keeps "HELLO lob".
            assertEquals(11, clob.position("world", 1));
            assertEquals(5, clob.setString(1, "HELLO"));
            clob.truncate(9);
            assertEquals("HELLO lob", clob.getSubString(1, (int) clob.length()));

            PreparedStatement update = c.prepareStatement("update lobs set bl = ?, cl = ? where id = 1");
            // The changed Blob and Clob are bound as they stand, so the update must store their
            // latest content.
            update.setBlob(1, blob);
            update.setClob(2, clob);
            assertEquals(1, update.executeUpdate());
            rs = st.executeQuery("select bl, cl from lobs");
            rs.next();
            assertArrayEquals(new byte[] {1, 9, 9, 4}, rs.getBytes(1));
            assertEquals("HELLO lob", rs.getString(2));

            Blob made = c.createBlob();
            made.setBytes(1, new byte[] {7, 8});
            Clob text = c.createClob();
            text.setString(1, "made here");
            update.setBlob(1, made);
            update.setClob(2, text);
            assertEquals(1, update.executeUpdate());
            rs = st.executeQuery("select bl, cl from lobs");
            rs.next();
            assertArrayEquals(new byte[] {7, 8}, rs.getBytes(1));
            assertEquals("made here", rs.getString(2));

            // readAllBytes asks for 0 bytes once its buffer is full, and is given 0, not the end
            st.executeUpdate("update lobs set bl = secure_rand(100000)");
            // secure_rand(100000) stores 100000 random bytes, more than one read buffer holds, so
            // the stream is read in several chunks.
            rs = st.executeQuery("select bl from lobs");
            rs.next();
            // getBytes gives the expected value, so the stream must deliver every byte in the same
            // order.
            assertArrayEquals(rs.getBytes(1), rs.getBlob(1).getBinaryStream().readAllBytes());
        }
    }
}
