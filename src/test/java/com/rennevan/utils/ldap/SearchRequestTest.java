/*
 * Checks that createFilter puts each comma-separated part in parentheses, in order, and returns a
 * single already-parenthesised filter unchanged.
 */
package com.rennevan.utils.ldap;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchRequestTest {

    @Test
    public void createFilterWrapsEachCommaSeparatedPartAndLeavesASingleOneAlone()
    {
        assertEquals("(objectClass=person)(sn=Doe)", SearchRequest.createFilter("objectClass=person,sn=Doe"));
        assertEquals("(sn=Doe)", SearchRequest.createFilter("(sn=Doe)"));
    }
}
