/*
 * Stand-in for the application server (GlassFish) that gives DatabaseGateway its JNDI naming and
 * pooled data sources, for the tests and the example only. Registered as java.naming.factory.initial;
 * lookup(name) answers with a com.sun.appserv.jdbc.DataSource for the JDBC URL held in the system
 * property of that name. Only the members that DatabaseGateway calls do anything.
 */
package appserver;

import com.sun.appserv.jdbc.DataSource;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

public class AppServerContextFactory implements InitialContextFactory {

    public Context getInitialContext(Hashtable<?, ?> environment)
    {
        return proxy(Context.class, (context, lookup, name) -> {
            // Every Context method except lookup throws UnsupportedOperationException here,
            // whereas a real naming context implements them.
            only("lookup", lookup);
            String url = System.getProperty(name[0].toString());
            if (url == null) throw new NameNotFoundException(name[0] + " is not bound");
            // getConnection() opens a physical connection behind a logical one, as a pool does;
            // getConnection(logical) returns the physical connection behind it.
            return proxy(DataSource.class, (dataSource, getConnection, logical) -> {
                only("getConnection", getConnection);
                return logical == null
                        ? proxy(Connection.class, new LogicalConnection(DriverManager.getConnection(url)))
                        : ((LogicalConnection) Proxy.getInvocationHandler(logical[0])).physical();
            });
        });
    }

    /**
     * A pool's logical connection: close() hands it back and leaves the physical one open.
     */
    private record LogicalConnection(Connection physical) implements InvocationHandler {
        public Object invoke(Object proxy, Method close, Object[] args)
        {
            // Only close works, and it does nothing; any other Connection call throws, whereas a
            // real pooled connection passes such calls on.
            only("close", close);
            return null;
        }
    }

    private static void only(String name, Method method)
    {
        if (!method.getName().equals(name))
            throw new UnsupportedOperationException(method.getName() + " is not part of this stand-in");
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler)
    {
        return (T) Proxy.newProxyInstance(AppServerContextFactory.class.getClassLoader(), new Class<?>[] { type }, handler);
    }
}
