/*
 * Performs LDAP writes and searches through the Novell LDAP library rather than JNDI.
 * getConnection connects and binds, and every public operation pairs it with closeConnection in a
 * finally block, so no connection outlives a call. LDAP and encoding failures are printed and
 * turned into false or null; other runtime exceptions still propagate. The factories build the
 * attribute, modification and entry objects these operations take.
 */
package com.rennevan.utils.ldap;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPConnection;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPSearchConstraints;
import com.novell.ldap.LDAPSearchResults;
import com.rennevan.utils.messages.ExceptionHandler;

import java.io.UnsupportedEncodingException;
import java.util.Collection;

/**
 * Every operation opens its own connection with the host and port below (the ldap.host and
 * ldap.port settings override them) and the fixed bind DN.
 */
public class LdapGateway {

    //Constants
    private static String LdapHost = System.getProperty("ldap.host", "192.168.0.4");
    /**
     * Integer.getInteger reads ldap.port as a number; if it is unset or not a valid integer, the
     * library's default LDAP port is used.
     */
    private static int LdapPort = Integer.getInteger("ldap.port", LDAPConnection.DEFAULT_PORT);
    private static int LdapVersion = LDAPConnection.LDAP_V3;
    /**
     * Bind identity and password for getConnection; the same credentials serve every operation.
     */
    private static String LoginDN = "cn=Manager,dc=corp,dc=example";
    private static String LoginPassword = "<ldap-password>";

    //Class Methods

    public static LDAPConnection getConnection() throws LDAPException, UnsupportedEncodingException
    {
        // The caller owns the returned connection and must hand it to closeConnection, as each
        // public operation here does in finally.
        LDAPConnection lc = new LDAPConnection();

        //connect to the server
        lc.connect(LdapHost, LdapPort);

        //authenticate to the server
        lc.bind(LdapVersion, LoginDN,
                LoginPassword.getBytes("UTF8"));

        return lc;
    }

    public static void closeConnection(LDAPConnection connection) throws LDAPException
    {
        // Exceptions from disconnect are not caught here; in the operations below they leave the
        // finally block and reach their LDAPException handler.
        connection.disconnect();
    }

    public static LDAPAttribute AttributeFactory(String name, String value)
    {
        return new LDAPAttribute(name, value);
    }

    public static LDAPAttribute AttributeFactory(String name, String[] values)
    {
        return new LDAPAttribute(name, values);
    }

    public static LDAPModification ModificationFactory(int mod, LDAPAttribute attrib)
    {
        return new LDAPModification(mod, attrib);
    }

    public static LDAPAttributeSet AttributeSetFactory(Collection<LDAPAttribute> attributes)
    {
        LDAPAttributeSet attributeSet = new LDAPAttributeSet();
        for (LDAPAttribute attrib : attributes)
        {
            attributeSet.add(attrib);
        }

        return attributeSet;
    }

    /**
     * Pairs a full DN with its attribute set to form the object AddEntry writes.
     */
    public static LDAPEntry LDAPEntryFactory(String fullDN, LDAPAttributeSet attribSet)
    {
        return new LDAPEntry(fullDN, attribSet);
    }

    /**
     * Failures are printed, not thrown, and return false; true means the entry was added.
     */
    public static boolean AddEntry(LDAPEntry entry)
    {
        try
        {
            LDAPConnection lc = getConnection();
            try
            {
                lc.add(entry);
            }
            finally
            {
                // If both add and disconnect fail, Java's finally rules let the disconnect
                // exception replace the add exception; either way the result is false.
                closeConnection(lc);
            }
            return true;
        }
        catch (LDAPException le)
        {
            ExceptionHandler.PrintToErrorStream(le);
        }
        catch (UnsupportedEncodingException uee)
        {
            ExceptionHandler.PrintToErrorStream(uee);
        }
        return false;
    }

    /**
     * As with AddEntry, failures are printed and return false.
     */
    public static boolean ModifyEntry(String DN, LDAPModification[] mods)
    {
        try
        {
            LDAPConnection lc = getConnection();
            try
            {
                // All modifications in the array go to the named DN together in a single call.
                lc.modify(DN, mods);
            }
            finally
            {
                closeConnection(lc);
            }
            return true;
        }
        catch (LDAPException le)
        {
            ExceptionHandler.PrintToErrorStream(le);
        }
        catch (UnsupportedEncodingException uee)
        {
            ExceptionHandler.PrintToErrorStream(uee);
        }
        return false;
    }

    /**
     * As with AddEntry, failures are printed and return false.
     */
    public static boolean DeleteEntry(String DN)
    {
        try
        {
            LDAPConnection lc = getConnection();
            try
            {
                lc.delete(DN);
            }
            finally
            {
                closeConnection(lc);
            }
            return true;
        }
        catch (LDAPException le)
        {
            ExceptionHandler.PrintToErrorStream(le);
        }
        catch (UnsupportedEncodingException uee)
        {
            ExceptionHandler.PrintToErrorStream(uee);
        }
        return false;
    }

    /**
     * Reads every result before it closes its connection. Returns null on any failure.
     */
    public static LDAPSearchResults SearchTree(SearchRequest request)
    {
        // Stays null if connecting, binding or searching fails, and that null is what the caller
        // receives.
        LDAPSearchResults searchResults = null;
        try
        {
            LDAPConnection lc = getConnection();
            try
            {
                // Batch size 0: the first hasMore reads all results, which stay readable once closed.
                LDAPSearchConstraints cons = lc.getSearchConstraints();
                cons.setBatchSize(0);
                // Unlike LdapDirContext, the request's search base is used exactly as given, with
                // no base DN appended.
                searchResults = lc.search(request.getSearchBase(), request.getSearchScope(), request.getFilter(),
                        request.getReturnAttribs(), request.getAttributeOnly(), cons);
                searchResults.hasMore();
            }
            finally
            {
                closeConnection(lc);
            }
        }
        catch (LDAPException le)
        {
            ExceptionHandler.PrintToErrorStream(le);
        }
        catch (UnsupportedEncodingException uee)
        {
            ExceptionHandler.PrintToErrorStream(uee);
        }

        return searchResults;
    }



    //Constants
    public static String PersonDn = "cn=People,o=TCM,dc=corp,dc=example";
    public static String PermissionDN = "cn=Permissions,o=TCM,dc=corp,dc=example";

    /**
     * Attribute that lists member DNs in a groupOfUniqueNames entry, the object class matched by
     * uniqueGroupFilter.
     */
    public static String UniqueMemberKey = "uniqueMember";
    public static String uniqueGroupFilter = "(objectclass=groupOfUniqueNames)";
}
