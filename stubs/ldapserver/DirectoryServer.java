/*
 * Stand-in for the LDAP directory server that LdapGateway and LdapDirContext talk to in
 * production: UnboundID's in-memory server on localhost:10389, for the tests and the example only.
 */
package ldapserver;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

public class DirectoryServer {

    /**
     * Starts the server with the base entries and the two containers that LdapGateway names; the
     * caller shuts it down.
     */
    public static InMemoryDirectoryServer start() throws Exception
    {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=corp,dc=example");
        config.addAdditionalBindCredentials("cn=Manager,dc=corp,dc=example", "<ldap-password>");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 10389, null));
        // No schema checking: JNDI binds serializable objects (RFC 2713) with classes the default schema lacks.
        config.setSchema(null);

        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.add("dn: dc=corp,dc=example", "objectClass: domain", "dc: corp");
        server.add("dn: o=TCM,dc=corp,dc=example", "objectClass: organization", "o: TCM");
        server.add("dn: cn=People,o=TCM,dc=corp,dc=example", "objectClass: organizationalRole", "cn: People");
        server.add("dn: cn=Permissions,o=TCM,dc=corp,dc=example", "objectClass: organizationalRole", "cn: Permissions");
        server.startListening();
        return server;
    }
}
