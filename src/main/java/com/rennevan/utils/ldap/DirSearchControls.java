/*
 * Extends the JNDI search controls with a filter, a search base and match attributes, so one
 * object carries everything a directory search needs; LdapDirContext.SearchTree reads the base and
 * filter and passes the object itself as the controls.
 */
package com.rennevan.utils.ldap;

import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;

public class DirSearchControls extends SearchControls {

    private String filter;
    private String searchBase;
    private Attributes matchAttributes;

    public DirSearchControls()
    {
    }
    
    public void setFilter(String fil)
    {
        this.filter = fil;
    }

    public String getFilter()
    {
        return this.filter;
    }

    public void setSearchBase(String base)
    {
        this.searchBase = base;
    }

    public String getSearchBase()
    {
        return this.searchBase;
    }

    public void setMatchAttributes(Attributes attributes)
    {
        this.matchAttributes = attributes;
    }

    public Attributes getMatchAttributes()
    {
        return this.matchAttributes;
    }
}
