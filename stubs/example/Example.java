import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * The README's example: connects through DriverManager with the driver's URL, creates a table,
 * inserts rows with a PreparedStatement and prints a query's rows. Arguments: URL, then
 * optionally user and password.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "jdbc:ns://localhost:19986";
        String user = args.length > 1 ? args[1] : null;
        String password = args.length > 2 ? args[2] : null;
        try (Connection c = DriverManager.getConnection(url, user, password)) {
            Statement st = c.createStatement();
            st.execute("drop table if exists fruit");
            st.execute("create table fruit(id int primary key, name varchar(20), price decimal(6,2))");

            PreparedStatement insert = c.prepareStatement("insert into fruit values (?, ?, ?)");
            String[] names = { "apple", "pear", "plum" };
            for (int i = 0; i < names.length; i++) {
                insert.setInt(1, i + 1);
                insert.setString(2, names[i]);
                insert.setBigDecimal(3, new BigDecimal("0.45").multiply(BigDecimal.valueOf(i + 1)));
                insert.executeUpdate();
            }

            ResultSet rs = st.executeQuery("select id, name, price from fruit order by id");
            while (rs.next())
                System.out.println(rs.getInt(1) + " " + rs.getString(2) + " " + rs.getBigDecimal(3));
        }
    }
}
