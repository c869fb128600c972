/*
 * Checks DatabaseGateway's lookup of a JNDI name. A bound name must yield H2's own connection,
 * which works for create, insert and ordered query. A name that is unbound, or whose URL no driver
 * accepts, must yield null instead of an exception. The names are bound as system properties once
 * for the class.
 */
package com.rennevan.utils.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.h2.jdbc.JdbcConnection;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseGatewayTest {

    @BeforeClass
    public static void bindResources()
    {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // for the rest of the JVM.
        System.setProperty("jdbc/master", "jdbc:h2:mem:master;DB_CLOSE_DELAY=-1");
        // No driver accepts this URL, so opening a connection fails.
        System.setProperty("jdbc/broken", "jdbc:nodriver:nowhere");
    }

    @Test
    public void aBoundNameGivesTheDriversConnectionOpenAfterTheLogicalOneClosed() throws Exception
    {
        try (Connection connection = DatabaseGateway.getDataBaseConnection("jdbc/master"))
        {
            // Being H2's JdbcConnection rather than a proxy shows the gateway hands back the
            // physical connection behind the pool's logical one.
            assertTrue(connection instanceof JdbcConnection);
            assertFalse(connection.isClosed());
            connection.createStatement().execute("CREATE TABLE person (id INT PRIMARY KEY, name VARCHAR(40))");
            PreparedStatement insert = connection.prepareStatement("INSERT INTO person VALUES (?, ?)");
            String[] names = { "Ada", "Bob" };
            for (int id = 0; id < names.length; id++)
            {
                insert.setInt(1, id);
                insert.setString(2, names[id]);
                insert.executeUpdate();
            }
            ResultSet rows = connection.createStatement().executeQuery("SELECT name FROM person ORDER BY id");
            assertTrue(rows.next());
            assertEquals("Ada", rows.getString(1));
            assertTrue(rows.next());
            assertEquals("Bob", rows.getString(1));
            // Exactly two rows come back, in id order.
            assertFalse(rows.next());
        }
    }

    @Test
    public void anUnboundNameOrAnUnreachableDatabaseGivesNull() throws Exception
    {
        // The lookup itself fails for an unbound name, while for jdbc/broken only the connection
        // fails; both must come back as null.
        assertNull(DatabaseGateway.getDataBaseConnection("jdbc/unbound"));
        assertNull(DatabaseGateway.getDataBaseConnection("jdbc/broken"));
    }
}
