/*
 * Holds the parameters LdapGateway.SearchTree reads: base, scope, filter, returned attributes and
 * the types-only flag, with defaults set by the constructor. createFilter turns a comma-separated
 * list into parenthesised filter terms.
 */
package com.rennevan.utils.ldap;

import com.novell.ldap.LDAPConnection;

public class SearchRequest {

    private int     searchScope;
    private boolean attributeOnly;
    /**
     * Stored and handed back as the same array object, so changes a caller makes after
     * setReturnAttribs appear in later searches.
     */
    private String[] attrs;
    private String filter;
    private String searchBase;

    /**
     * Defaults: one level below the base, attribute types only, and NO_ATTRS ("1.1"), the LDAP
     * marker for returning no attributes, so a bare search yields DNs only.
     */
    private void initDefaults()
    {
        searchScope     = LDAPConnection.SCOPE_ONE;
        attributeOnly   = true;
        attrs           = new String[] { LDAPConnection.NO_ATTRS };
        filter          = "";
        searchBase      = "";
    }

    public SearchRequest()
    {
        initDefaults();
    }

    public int getSearchScope()
    {
        return this.searchScope;
    }

    public void setSearchScope(int newVal)
    {
        this.searchScope = newVal;
    }

    public boolean getAttributeOnly()
    {
        return this.attributeOnly;
    }

    public void setAttributeOnly(boolean newVal)
    {
        this.attributeOnly = newVal;
    }

    public String[] getReturnAttribs()
    {
        return this.attrs;
    }

    public void setReturnAttribs(String[] newVals)
    {
        this.attrs = newVals;
    }

    public String getFilter()
    {
        return this.filter;
    }

    public void setFilter(String newVal)
    {
        this.filter = newVal;
    }

    public String getSearchBase()
    {
        return this.searchBase;
    }

    public void setSearchBase(String newVal)
    {
        this.searchBase = newVal;
    }

    /**
     * Splits on every comma, wraps each piece in parentheses and joins them with no combining
     * operator, so "cn=a,sn=b" becomes "(cn=a)(sn=b)". Input with no comma is returned unchanged,
     * and null throws a NullPointerException at contains.
     */
    public static String createFilter(String newVal)
    {
        String lclFil = "";
        if(newVal.contains(","))
        {
            String[] filters = newVal.split(",");
            for(int i = 0; i<filters.length;i++)
            {
                lclFil += "(" + filters[i] + ")";
            }
            return lclFil;
        }
        else
        {
            lclFil = newVal;
            return lclFil;
        }
    }



}
