/*
 * Wraps JNDI directory access to an LDAP server. getLdapContext builds a fresh context from the
 * ldap.properties resource, and each add, modify, delete or search opens one, runs a single
 * operation and closes it in a finally block. Errors go to ExceptionHandler instead of being
 * thrown, so writes report false and searches report null. The static factories only wrap Novell
 * LDAP constructors.
 */
package com.rennevan.utils.ldap;

import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPAttributeSet;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.LDAPException;
import com.novell.ldap.LDAPModification;
import com.rennevan.utils.messages.ExceptionHandler;

import java.io.InputStream;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

public class LdapDirContext {

    /**
     * Returns null when the properties cannot be read or the context cannot be created; the
     * exception is printed, not thrown.
     */
    public DirContext getLdapContext(String ctxval)
    {
        LdapContext _ctx = null;
        try
        {
            Hashtable env = new Hashtable();

            Properties properties = new Properties();
            // The path is relative to this class's package, so ldap.properties must sit beside
            // LdapDirContext on the classpath; if it is absent the stream is null and load throws
            // into the catch below.
            InputStream myStream = LdapDirContext.class.getResourceAsStream("ldap.properties");
            properties.load(myStream);
            myStream.close();

            // A missing key gives null from getProperty, and Hashtable rejects null values with a
            // NullPointerException, so all five keys must be present.
            env.put(Context.INITIAL_CONTEXT_FACTORY, properties.getProperty("ldap.contextfactory"));
            env.put(Context.SECURITY_AUTHENTICATION, properties.getProperty("ldap.authenticationtype"));
            env.put(Context.SECURITY_PRINCIPAL, properties.getProperty("ldap.admin"));
            env.put(Context.SECURITY_CREDENTIALS, properties.getProperty("ldap.adminpass"));
            env.put(Context.PROVIDER_URL, properties.getProperty("ldap.server"));

            _ctx = new InitialLdapContext(env,null);
        }
        catch (Exception ex)
        {
            ExceptionHandler.PrintToErrorStream(ex);
        }
        return _ctx;
    }
    
    /**
     * Any error from close, including a null ctx, is printed and swallowed, so the declared
     * LDAPException never leaves this method.
     */
    public static void closeConnection(DirContext ctx) throws LDAPException
    {
        try
        {
            ctx.close();
        }
        catch (Exception ex)
        {
            ExceptionHandler.PrintToErrorStream(ex);
        }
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

    /**
     * Adds each attribute to a new set in the collection's iteration order; an empty collection
     * yields an empty set.
     */
    public static LDAPAttributeSet AttributeSetFactory(Collection<LDAPAttribute> attributes)
    {
        LDAPAttributeSet attributeSet = new LDAPAttributeSet();
        for (LDAPAttribute attrib : attributes)
        {
            attributeSet.add(attrib);
        }

        return attributeSet;
    }

    public static LDAPEntry LDAPEntryFactory(String fullDN, LDAPAttributeSet attribSet)
    {
        return new LDAPEntry(fullDN, attribSet);
    }

    /**
     * Opens and closes its own context per call; the context argument only reaches getLdapContext.
     * Errors are printed and return false; true means the write was done.
     */
    public static boolean AddEntry(Object entry,String cn, String context)
    {
        try
        {
            // If no context could be made, ctx is null, bind throws a NullPointerException, the
            // finally skips closing, and the catch returns false.
            DirContext ctx = new LdapDirContext().getLdapContext(context);
            try
            {
                ctx.bind(cn, entry);
            }
            finally
            {
                if (ctx != null) closeConnection(ctx);
            }
            return true;
        }
        catch (Exception e)
        {
            ExceptionHandler.PrintToErrorStream(e);
        }
        return false;
    }

    public static boolean ModifyEntry(String DN, ModificationItem[] mods,String context)
    {
        try
        {
            DirContext ctx = new LdapDirContext().getLdapContext(context);
            try
            {
                ctx.modifyAttributes(DN, mods);
            }
            finally
            {
                if (ctx != null) closeConnection(ctx);
            }
            return true;
        }
        catch (Exception e)
        {
            ExceptionHandler.PrintToErrorStream(e);
        }
        return false;
    }

    public static boolean DeleteEntry(String DN, String context)
    {
        try
        {
            DirContext ctx = new LdapDirContext().getLdapContext(context);
            try
            {
                ctx.destroySubcontext(DN);
            }
            finally
            {
                if (ctx != null) closeConnection(ctx);
            }
            return true;
        }
        catch (Exception le)
        {
            ExceptionHandler.PrintToErrorStream(le);
        }
        return false;
    }

    public static NamingEnumeration SearchTree(DirSearchControls request, String context)
    {
        NamingEnumeration searchResults = null;
        try
        {
            DirContext ctx = new LdapDirContext().getLdapContext(context);
            // Unlike the write methods, a null context becomes a descriptive exception here, which
            // the catch prints before null is returned.
            if (ctx == null) throw new Exception("The directory context lookup for " + context + " return NULL. Restart the server or investigate why the LDAP lookup is failing");

            Properties properties = new Properties();
            InputStream myStream = LdapDirContext.class.getResourceAsStream("ldap.properties");
            properties.load(myStream);
            myStream.close();

            // The request's base is relative and is joined to ldap.basedn with a comma: base
            // "ou=People" and basedn "dc=example" give "ou=People,dc=example".
            String searchBase = request.getSearchBase() + "," + properties.getProperty("ldap.basedn").toString();
            try
            {
                // The request itself serves as the SearchControls, supplying scope, limits and
                // returned attributes next to its own base and filter.
                searchResults = ctx.search(searchBase, request.getFilter(),request);
            }
            finally
            {
                closeConnection(ctx);
            }
        }
        catch (Exception e)
        {
            ExceptionHandler.PrintToErrorStream(e);
        }

        return searchResults;
    }
}
