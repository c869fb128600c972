/*
 * Runs both LDAP gateways against the in-memory directory, started once for the class and shut
 * down after it. Each API goes through a full add, search, modify and delete cycle. Adding the
 * same DN twice must fail the second time, and every change is checked by reading the server's
 * entry directly rather than through the gateway. LdapGateway's search must also have closed its
 * server connection before its results are read. LdapDirContext's search on a base that does not
 * exist must give null.
 */
package com.rennevan.utils.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPSearchResults;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.Arrays;

import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchResult;

import ldapserver.DirectoryServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class LdapGatewaysTest {

    /**
     * Shared by every test, so each test uses its own DN and deletes that entry at the end.
     */
    private static InMemoryDirectoryServer server;

    @BeforeClass
    public static void startServer() throws Exception
    {
        server = DirectoryServer.start();
    }

    @AfterClass
    public static void stopServer()
    {
        server.shutDown(true);
    }

    @Test
    public void ldapGatewayAddsFindsModifiesAndDeletesAPerson() throws Exception
    {
        String dn = "cn=jdoe," + LdapGateway.PersonDn;
        // The array overload gives objectClass two values, top and person.
        LDAPEntry entry = LdapGateway.LDAPEntryFactory(dn, LdapGateway.AttributeSetFactory(Arrays.asList(
                LdapGateway.AttributeFactory("objectClass", new String[] { "top", "person" }),
                LdapGateway.AttributeFactory("cn", "jdoe"),
                LdapGateway.AttributeFactory("sn", "Doe"))));
        assertTrue(LdapGateway.AddEntry(entry));
        // A second add of the same DN reports false rather than throwing.
        assertFalse(LdapGateway.AddEntry(entry));

        SearchRequest request = new SearchRequest();
        request.setSearchBase(LdapGateway.PersonDn);
        request.setFilter("(sn=Doe)");
        LDAPSearchResults results = LdapGateway.SearchTree(request);
        // Polls up to 50 times at 100 ms, about 5 seconds, because the server may notice a
        // client's close a little after the search returns.
        for (int wait = 0; wait < 50 && serverConnections() > 0; wait++)
            Thread.sleep(100);
        assertEquals(0, serverConnections());
        // The entry can still be read with no connection open, so the results were fetched in full
        // by SearchTree.
        assertEquals(dn, results.next().getDN());
        assertFalse(results.hasMore());

        assertTrue(LdapGateway.ModifyEntry(dn, new LDAPModification[] {
                LdapGateway.ModificationFactory(LDAPModification.REPLACE, LdapGateway.AttributeFactory("sn", "Roe")) }));
        assertEquals("Roe", server.getEntry(dn).getAttributeValue("sn"));

        assertTrue(LdapGateway.DeleteEntry(dn));
        assertNull(server.getEntry(dn));
    }

    @Test
    public void ldapDirContextBindsFindsModifiesAndDeletesAnObject() throws Exception
    {
        String dn = "cn=settings,o=TCM,dc=corp,dc=example";
        // A StringBuilder is bound, and the search below expects its class name in javaClassName.
        assertTrue(LdapDirContext.AddEntry(new StringBuilder("bound"), dn, "tcm"));
        assertFalse(LdapDirContext.AddEntry(new StringBuilder("again"), dn, "tcm"));

        DirSearchControls controls = new DirSearchControls();
        controls.setSearchBase("o=TCM");
        controls.setFilter("(cn=settings)");
        NamingEnumeration<?> results = LdapDirContext.SearchTree(controls, "tcm");
        SearchResult found = (SearchResult) results.next();
        // The name is relative to the search base o=TCM, so only cn=settings is left.
        assertEquals("cn=settings", found.getName());
        assertEquals("java.lang.StringBuilder", found.getAttributes().get("javaClassName").get());
        assertFalse(results.hasMore());

        assertTrue(LdapDirContext.ModifyEntry(dn, new ModificationItem[] {
                new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute("description", "changed")) }, "tcm"));
        assertEquals("changed", server.getEntry(dn).getAttributeValue("description"));

        assertTrue(LdapDirContext.DeleteEntry(dn, "tcm"));
        assertNull(server.getEntry(dn));
    }

    @Test
    public void ldapDirContextSearchOnAMissingBaseReturnsNull()
    {
        DirSearchControls controls = new DirSearchControls();
        controls.setSearchBase("o=Nowhere");
        controls.setFilter("(objectClass=*)");
        // A base that does not exist gives null, not an exception.
        assertNull(LdapDirContext.SearchTree(controls, "tcm"));
    }

    /**
     * The in-memory server reads each open client connection on a thread of its own.
     */
    private static long serverConnections()
    {
        // Counts every such thread in the JVM, so a second server running alongside would add to
        // the count.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("LDAPListener client connection reader")).count();
    }
}
