/*
 * Looks up a JDBC data source by its JNDI name and hands back the driver-level connection instead
 * of the pooled wrapper. One naming context is created on the first call and shared by every later
 * call. Failures are printed to standard error rather than thrown, so callers see null instead of
 * an exception.
 */
package com.rennevan.utils.database;

import com.sun.appserv.jdbc.DataSource;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DatabaseGateway {

        /**
         * Stays null until the first lookup, when getContext fills it; all calls share it
         * afterwards.
         */
        private static InitialContext ctx = null;

        public static Connection getDataBaseConnection(String resourceName) throws SQLException {
            //Look up resourcename
            Connection logicalConnection = null;
            Connection drivercon = null;
            try {
                if (ctx == null)
                    getContext();
                // The cast is to the application server's DataSource type, which offers
                // getConnection(Connection) for reaching the driver connection.
                DataSource dsMaster = (DataSource) ctx.lookup(resourceName);
                try {
                    if (dsMaster != null)
                        logicalConnection = dsMaster.getConnection();
                    if (logicalConnection == null) {
                        System.err.println("Logical connection is returning null for: " + resourceName);
                        // This exception, and the one for a null physical connection, is caught by
                        // the catch just below, so it ends in a printed trace and a null return
                        // rather than reaching the caller.
                        throw new IllegalArgumentException("Logical Connection should not be null");
                    }
                    if (drivercon == null)
                        drivercon = dsMaster.getConnection(logicalConnection);
                    if (drivercon == null) {
                        System.err.println("Physical connection is returning null for: " + resourceName);
                        throw new IllegalArgumentException("The Master DB physical Connection is null:: check DatabaseOperations.openMasterDatabase()");
                    }
                } catch (Exception e) {
                    e.printStackTrace(System.err);
                } finally {
                    // The logical connection is closed whether or not the unwrap worked; the
                    // driver connection obtained from it is what gets returned.
                    if (logicalConnection != null)
                        logicalConnection.close();
                    logicalConnection = null;
                }
            } catch (NamingException ne) {
                ne.printStackTrace(System.err);
            }
            // Null when the lookup, the data source or either connection failed.
            return drivercon;
        }


        private static InitialContext getContext() throws NamingException {
            if (ctx == null)
                ctx = new InitialContext();
            return ctx;
        }
}
