package com.talbemex.jdbc.openaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talbemex.stub.StandInServer;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * DatabaseMetaData against the stand-in: the scalar answers come from the server's settings, the
 * result sets from the catalog functions (request 35), each with its arguments bound as DDA
 * parameters and its rows under the JDBC column names.
 */
class OpenAccessMetaDataTest {

    /**
     * Reads rs to its end and closes it, so each result set can be passed in once only. The list
     * keeps the server's row order, and a SQL NULL becomes null.
     */
    private static List<String> column(ResultSet rs, String name) throws SQLException {
        List<String> values = new ArrayList<>();
        while (rs.next())
            values.add(rs.getString(name));
        rs.close();
        return values;
    }

    @Test
    void catalogFunctionsAndSettingsAnswerFromTheServer() throws Exception {
        String h2Version;
        try (Connection h2 = DriverManager.getConnection("jdbc:h2:mem:")) {
            h2Version = h2.getMetaData().getDatabaseProductVersion();
        }
        try (StandInServer server = new StandInServer(0, "sa", "pw", null).start();
             Connection c = DriverManager.getConnection("jdbc:ns://localhost:" + server.getPort(), "sa", "pw")) {
            Statement st = c.createStatement();
            st.execute("create table t1(id int primary key, name varchar(20))");
            st.execute("create index t1n on t1(name)");
            st.execute("create table t2(id int)");
            st.execute("create alias myabs for 'java.lang.Math.abs(int)'");
            DatabaseMetaData md = c.getMetaData();

            assertEquals("OpenAccess", md.getDatabaseProductName());
            assertEquals(h2Version, md.getDatabaseProductVersion());
            assertEquals("\"", md.getIdentifierQuoteString());
            assertTrue(md.getSQLKeywords().contains("LIMIT"));
            assertTrue(md.supportsSavepoints());
            assertFalse(md.supportsMultipleResultSets());

            String catalog = c.getCatalog();
            // The catalog list must have exactly one row: the connection's own catalog.
            assertEquals(List.of(catalog), column(md.getCatalogs(), "TABLE_CAT"));
            ResultSet tables = md.getTables(catalog, "PUBLIC", "T%", new String[] {"TABLE"});
            // Only T1 and T2 match T% among tables, and JDBC orders these rows by table name.
            assertEquals(List.of("T1", "T2"), column(tables, "TABLE_NAME"));
            // A null type array puts no limit on types, and T1 must report TABLE.
            tables = md.getTables(null, "PUBLIC", "T1", null);
            assertEquals(List.of("TABLE"), column(tables, "TABLE_TYPE"));
            assertEquals(List.of("ID", "NAME"), column(md.getColumns(null, "PUBLIC", "T1", "%"), "COLUMN_NAME"));
            // Under JDBC an empty IS_AUTOINCREMENT means it cannot be told, so neither column is
            // reported as YES or NO.
            assertEquals(List.of("", ""), column(md.getColumns(null, "PUBLIC", "T1", "%"), "IS_AUTOINCREMENT"));
            assertEquals(List.of("ID"), column(md.getPrimaryKeys(null, "PUBLIC", "T1"), "COLUMN_NAME"));
            // the extra columns its conditions name are not in the result: the server applies them
            assertEquals(List.of("ID"), column(md.getBestRowIdentifier(catalog, "PUBLIC", "T1",
                DatabaseMetaData.bestRowSession, true), "COLUMN_NAME"));
            // Other indexes of T1, such as the one behind its primary key, may be listed too, so
            // only T1N's presence is checked.
            assertTrue(column(md.getIndexInfo(null, "PUBLIC", "T1", false, false), "INDEX_NAME").contains("T1N"));
            assertEquals(List.of("MYABS"), column(md.getProcedures(null, "PUBLIC", "MY%"), "PROCEDURE_NAME"));
            ResultSetMetaData rsmd = st.executeQuery("select id, name, id + 1 from t1").getMetaData();
            // id is the primary key and so never null, while name may be null.
            assertEquals(ResultSetMetaData.columnNoNulls, rsmd.isNullable(1));
            assertEquals(ResultSetMetaData.columnNullable, rsmd.isNullable(2));
            assertEquals(ResultSetMetaData.columnNullableUnknown, rsmd.isNullable(3)); // as H2 reports it
            ResultSet types = md.getTypeInfo();
            boolean integer = false;
            // DATA_TYPE 4 is java.sql.Types.INTEGER; one matching row is enough.
            while (types.next())
                integer |= "INTEGER".equals(types.getString("TYPE_NAME")) && types.getInt("DATA_TYPE") == 4;
            assertTrue(integer);
            // Under JDBC, closing a Connection that is already closed has no effect, so the
            // resource block's later close is harmless.
            c.close();
            // after close every call fails with an SQLException, the second one too
            assertThrows(SQLException.class, md::getDriverName);
            assertThrows(SQLException.class, md::getDriverName);
        }
    }
}
