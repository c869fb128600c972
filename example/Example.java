/*
 * The library's example. It does the host's part (the directory-server and application-server
 * stand-ins, with their settings), then uses the library as a caller would and prints each result.
 */
import appserver.AppServerContextFactory;

import com.novell.ldap.LDAPModification;
import com.novell.ldap.LDAPSearchResults;
import com.rennevan.utils.database.DatabaseGateway;
import com.rennevan.utils.ldap.DirSearchControls;
import com.rennevan.utils.ldap.LdapDirContext;
import com.rennevan.utils.ldap.LdapGateway;
import com.rennevan.utils.ldap.SearchRequest;
import com.rennevan.utils.messages.ExceptionHandler;
import com.rennevan.utils.request.RequestCode;
import com.rennevan.utils.request.ServiceRequest;
import com.rennevan.utils.response.ResponseCode;
import com.rennevan.utils.response.ServiceResponse;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Arrays;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;

import ldapserver.DirectoryServer;

/**
 * Runs the whole flow from main; printPeople is its only helper and goes through LdapGateway's
 * search path.
 */
public class Example {

    public static void main(String[] args) throws Exception
    {
        // The in-memory directory must be up before any gateway call below, and the finally block
        // shuts it down on both paths so the listener on port 10389 does not outlive the run.
        InMemoryDirectoryServer server = DirectoryServer.start();
        // The host and port given here match the listener DirectoryServer opens on
        // localhost:10389.
        System.setProperty("ldap.host", "localhost");
        System.setProperty("ldap.port", "10389");
        // Every new InitialContext now comes from AppServerContextFactory, whose lookup turns a
        // name into a data source for the JDBC URL in the system property of that name, which is
        // how the next line binds jdbc/example.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, AppServerContextFactory.class.getName());
        // Without DB_CLOSE_DELAY this in-memory H2 database lasts only while a connection to it is
        // open, which is enough for the single query below.
        System.setProperty("jdbc/example", "jdbc:h2:mem:example");

        ServiceRequest request = new ServiceRequest();
        request.setCaller("Example");
        request.setCode(RequestCode.SEARCH);
        // createFilter turns "objectClass=person,sn=Jones" into "(objectClass=person)(sn=Jones)",
        // so the message becomes "(&(objectClass=person)(sn=Jones))", which needs both to match.
        request.setMessage("(&" + SearchRequest.createFilter("objectClass=person,sn=Jones") + ")");
        ServiceResponse response = new ServiceResponse();
        response.setCaller(request.getCaller());
        try
        {
            // LdapGateway: two people, one modified, a search, one deleted.
            for (String name : new String[] { "Ada", "Bob" })
                LdapGateway.AddEntry(LdapGateway.LDAPEntryFactory("cn=" + name + "," + LdapGateway.PersonDn,
                        LdapGateway.AttributeSetFactory(Arrays.asList(LdapGateway.AttributeFactory("objectClass", "person"),
                                LdapGateway.AttributeFactory("cn", name), LdapGateway.AttributeFactory("sn", "Smith")))));
            // REPLACE swaps Bob's sn from Smith to Jones, so the AND filter in the request matches
            // Bob and not Ada, who keeps Smith.
            LdapGateway.ModifyEntry("cn=Bob," + LdapGateway.PersonDn, new LDAPModification[] {
                    LdapGateway.ModificationFactory(LDAPModification.REPLACE, LdapGateway.AttributeFactory("sn", "Jones")) });
            // Prints Bob only.
            printPeople(request.getMessage());
            LdapGateway.DeleteEntry("cn=Ada," + LdapGateway.PersonDn);
            // Ada is gone by now, so this broader filter also lists Bob alone.
            printPeople("(objectClass=person)");

            // LdapDirContext: an object bound, modified, found and deleted.
            String dn = "cn=greeting,o=TCM,dc=corp,dc=example";
            // Binds the string "Hello" at dn, under the o=TCM entry that DirectoryServer creates;
            // the test shows such an entry carries the bound object's class in javaClassName.
            LdapDirContext.AddEntry("Hello", dn, "TCM");
            LdapDirContext.ModifyEntry(dn, new ModificationItem[] {
                    new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute("description", "modified")) }, "TCM");
            DirSearchControls controls = new DirSearchControls();
            // The base is given as o=TCM rather than the full DN used for the add and delete.
            controls.setSearchBase("o=TCM");
            controls.setFilter("(cn=greeting)");
            // Each result carries only these two attributes.
            controls.setReturningAttributes(new String[] { "javaClassName", "description" });
            NamingEnumeration<?> found = LdapDirContext.SearchTree(controls, "TCM");
            while (found.hasMore())
                System.out.println("LdapDirContext found: " + found.next());
            LdapDirContext.DeleteEntry(dn, "TCM");
            // Prints false, since the delete just removed the only match.
            System.out.println("LdapDirContext finds it after the delete: " + LdapDirContext.SearchTree(controls, "TCM").hasMore());

            // DatabaseGateway: the driver's connection of the pool bound as jdbc/example.
            try (Connection connection = DatabaseGateway.getDataBaseConnection("jdbc/example"))
            {
                // Asks H2 for the name of the database the URL opened.
                ResultSet rows = connection.createStatement().executeQuery("SELECT DATABASE()");
                // The cursor starts before the first row, so next() must run before getString(1).
                rows.next();
                System.out.println("DatabaseGateway connected to database " + rows.getString(1));
            }

            // An error: deleting an entry that is not there is reported through ExceptionHandler.
            System.out.println("LdapGateway deletes cn=Ada again; its error follows on the error stream:");
            // Ada was already deleted above, so this delete fails; the printed value shows how
            // LdapGateway reports that.
            System.out.println("LdapGateway.DeleteEntry returned " + LdapGateway.DeleteEntry("cn=Ada," + LdapGateway.PersonDn));
            // Reached only if nothing above threw; setting status true here is what keeps the exit
            // code at 0 below.
            response.setCode(ResponseCode.SUCCESS);
            response.setStatus(true);
            response.setMessage("all done");
        }
        catch (Exception e)
        {
            // Any exception from the steps above ends here: it is printed, and the response
            // records FAILURE with the exception's text.
            ExceptionHandler.PrintToErrorStream(e);
            response.setCode(ResponseCode.FAILURE);
            response.setStackTrace(e.toString());
        }
        finally
        {
            // The true argument also closes client connections still open, and this runs on both
            // paths.
            server.shutDown(true);
        }
        System.out.println(request.getCaller() + " " + request.getCode() + " " + request.getMessage() + ": "
                + response.getCode() + ", " + response.getMessage());
        // Exits with 1 unless the status was set true, which only the end of the try block does.
        if (!response.isStatus())
            System.exit(1);
    }

    /**
     * The test shows SearchTree has closed its server connection before its results are read, so
     * every entry this loop prints was already fetched.
     */
    private static void printPeople(String filter) throws Exception
    {
        SearchRequest search = new SearchRequest();
        search.setSearchBase(LdapGateway.PersonDn);
        search.setFilter(filter);
        LDAPSearchResults people = LdapGateway.SearchTree(search);
        while (people.hasMore())
            System.out.println("LdapGateway found " + people.next().getDN() + " with " + filter);
    }
}
