package coldfusion.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import coldfusion.WebAppFiles;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Components on the running server (src/main/webapp with the pages of src/test/resources/cfc
 * under /cfc/, in an embedded Jetty as mvn jetty:run runs it): a remote method called by URL,
 * inheritance and interfaces with the Application.cfc events and the session, a component
 * published as a web service and called back, a REST component, and a call of a missing method.
 */
class CfcComponentsTest {

    private static WebApp app;
    private static int port;

    /**
     * All four classes must be present; if any is missing, every test is skipped.
     */
    private static boolean componentsRun() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.CfmServlet", "coldfusion.xml.rpc.CFCServlet",
                "coldfusion.runtime.TemplateProxy");
    }

    @BeforeAll
    static void start() throws Exception {
        // With no app started, each test is skipped by the assumeTrue in open(), so app is never
        // read while null.
        if (!componentsRun())
            return;
        Path webapp = WebApp.copy("cfc");
        // the class of the javaSettings load path cfc/rotate/lib
        javax.tools.ToolProvider.getSystemJavaCompiler().run(null, null, null, webapp.resolve("cfc/rotate/lib/Sprout.java").toString());
        // an application of its own at /onrequestapp/ (its Application.cfc is not over the cfc pages)
        WebAppFiles.copy(Paths.get("src/test/resources/onrequestapp"), webapp.resolve("onrequestapp"));
        // /mapapp/app/ maps /mylib in its Application.cfc; /mapapp/other/ is outside that application
        WebAppFiles.copy(Paths.get("src/test/resources/mapapp"), webapp.resolve("mapapp"));
        // the REST applications /cfc/rest and /cfc/restcfm (under an Application.cfm) registered under
        // the names cfcrest and cfcrestcfm in the REST settings, as restInitApplication stores them
        // (path -> [name, host, default])
        Files.writeString(webapp.resolve("WEB-INF/cfusion/lib/neo-restservices.xml"),
                "<wddxPacket version='1.0'><header/><data><array length='2'><string></string>"
                        + "<struct type='coldfusion.server.ConfigMap'><var name='/cfc/rest'><array length='3'>"
                        + "<string>cfcrest</string><string></string><boolean value='false'/></array></var>"
                        + "<var name='/cfc/restcfm'><array length='3'>"
                        + "<string>cfcrestcfm</string><string></string><boolean value='false'/></array></var></struct>"
                        + "</array></data></wddxPacket>");
        // the server CFC cfc.Server, which ServerCFCServlet runs at start (misc settings of neo-runtime.xml)
        Path runtime = webapp.resolve("WEB-INF/cfusion/lib/neo-runtime.xml");
        // The two settings are inserted just before enableFlashRemoting. If that marker text is
        // not in the file, replace changes nothing and
        // serverCfcRunsOnServerStartWhenTheServerStarts fails.
        Files.writeString(runtime, Files.readString(runtime).replace("<var name='enableFlashRemoting'>", "<var name='enableServerCFC'>"
                + "<boolean value='true'/></var><var name='serverCFC'><string>cfc.Server</string></var><var name='enableFlashRemoting'>"));

        // as under mvn jetty:run, the classes and jars reach the web application through its class
        // loader and not java.class.path (web service stubs compile against them)
        String classPath = System.getProperty("java.class.path");
        // The class path is emptied only while the server starts, so the web application gets
        // classes only through the extra class path, as under jetty:run.
        System.setProperty("java.class.path", "");
        try {
            // Jetty's extra class path takes a comma-separated list, hence the path separators
            // become commas.
            app = WebApp.start(webapp, context -> context.setExtraClasspath(classPath.replace(File.pathSeparatorChar, ',')));
        } finally {
            // The property is restored even if the start fails; otherwise later tests in this JVM
            // would see an empty class path.
            System.setProperty("java.class.path", classPath);
        }
        // Pages that call back to their own server take this port as a URL parameter.
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static HttpURLConnection open(String path) throws IOException {
        assumeTrue(componentsRun(), "the start-up chain and the component runtime are not in the build yet");
        HttpURLConnection c = app.open(path);
        // A redirect is not followed, so it shows up as a wrong status instead of the body of
        // another page.
        c.setInstanceFollowRedirects(false);
        return c;
    }

    private static String body(HttpURLConnection c) throws IOException {
        return WebApp.body(c);
    }

    private static String ok(HttpURLConnection c) throws IOException {
        // ok() is for answers expected to be 200. Error pages are read with body() and their
        // status is checked separately.
        return WebApp.body(c, 200);
    }

    @Test
    void remoteMethodCalledByUrlAnswersJson() throws Exception {
        String json = ok(open("/cfc/Calc.cfc?method=sum&a=2&b=3&returnformat=json"));
        // The sum comes back as the double 5.0, while the items stay the strings taken from the
        // URL.
        assertEquals("{\"total\":5.0,\"items\":[\"2\",\"3\"]}", json.trim());
    }

    @Test
    void inheritanceInterfaceApplicationEventsAndSession() throws Exception {
        HttpURLConnection first = open("/cfc/app/use.cfm");
        String html = ok(first);
        assertTrue(html.contains("[Hello Ann, welcome][hits:1]"), html);
        assertTrue(html.contains("[end:app,session,requestStart,request,requestEnd]"), html);

        StringBuilder cookies = new StringBuilder();
        // Each Set-Cookie value is cut at its first ';', which drops Path, HttpOnly and the like.
        // The name=value pairs are then joined with "; " as a Cookie header.
        first.getHeaderFields().forEach((name, values) -> {
            if ("Set-Cookie".equalsIgnoreCase(name))
                values.forEach(v -> cookies.append(v.split(";", 2)[0]).append("; "));
        });
        HttpURLConnection second = open("/cfc/app/use.cfm");
        second.setRequestProperty("Cookie", cookies.toString());
        html = ok(second);
        // Sending the first answer's cookies keeps the same session, so the count reaches 2; the
        // events still all run on the second request.
        assertTrue(html.contains("[hits:2]") && html.contains("[end:app,session,requestStart,request,requestEnd]"), html);
    }

    @Test
    void componentPublishedAsWebServiceIsCalledBackThroughCfinvoke() throws Exception {
        String wsdl = ok(open("/cfc/ws/Echo.cfc?wsdl"));
        assertTrue(wsdl.contains("shout"), wsdl);
        // The page calls the web service on this same server, so it needs the port.
        assertTrue(ok(open("/cfc/ws/call.cfm?port=" + port)).contains("[HELLO!]"));
    }

    @Test
    void restComponentAnswersGetAndPost() throws Exception {
        // cfcrest is the name registered for /cfc/rest in the neo-restservices.xml written in
        // start().
        assertEquals("items:a,b", ok(open("/rest/cfcrest/items")).trim());

        HttpURLConnection post = open("/rest/cfcrest/items");
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        // The body is form-encoded so that name=pen reaches the component as an argument.
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = post.getOutputStream()) {
            out.write("name=pen".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals("added:pen", ok(post).trim());
    }

    @Test
    void callingAMissingMethodGivesTheProgramsError() throws Exception {
        HttpURLConnection c = open("/cfc/app/missing.cfm");
        String html = body(c);
        // The program's own error comes back with status 500, and its page names the missing
        // method.
        assertEquals(500, c.getResponseCode(), html);
        assertTrue(html.contains("noSuchMethod"), html);
    }

    @Test
    void aMethodThatIsNotRemoteIsRefusedByUrl() throws Exception {
        HttpURLConnection c = open("/cfc/Calc.cfc?method=secret");
        String html = body(c);
        assertEquals(500, c.getResponseCode(), html);
        assertTrue(html.contains("The method secret in the component cfc.Calc cannot be accessed remotely."), html);
    }

    @Test
    void remoteMethodReturningANumberAnswersJson() throws Exception {
        assertEquals("5.0", ok(open("/cfc/Calc.cfc?method=add&a=2&b=3&returnformat=json")).trim());
    }

    @Test
    void restStructAndQueryComeBackAsTheProgramsJson() throws Exception {
        assertEquals("{\"name\":\"Ann\",\"age\":30}", ok(open("/rest/cfcrest/data/person")).trim());
        // Column names come back upper-cased, and each row is one array in DATA.
        assertEquals("{\"COLUMNS\":[\"NAME\",\"AGE\"],\"DATA\":[[\"Ann\",30]]}", ok(open("/rest/cfcrest/data/people")).trim());
    }

    @Test
    void loginHoldsOnTheNextRequestUntilLogoutInACookieOrTheSession() throws Exception {
        // Both stores run the same steps; the cookies are taken only from the login answer.
        for (String store : new String[] {"cookie", "session"}) {
            HttpURLConnection login = open("/cfc/login/login.cfm?store=" + store + "&j_username=alice&j_password=secret");
            assertTrue(ok(login).contains("[login:alice]"), store);
            StringBuilder cookies = new StringBuilder();
            login.getHeaderFields().forEach((name, values) -> {
                if ("Set-Cookie".equalsIgnoreCase(name))
                    values.forEach(v -> cookies.append(v.split(";", 2)[0]).append("; "));
            });
            String who = "/cfc/login/who.cfm?store=" + store;
            assertTrue(ok(withCookies(who, cookies)).contains("[user:alice;admin:YES;guest:NO]"), store);
            assertTrue(ok(withCookies("/cfc/login/logout.cfm?store=" + store, cookies)).contains("[out:]"), store);
            // The same cookies after logout show no user, so logout clears the stored login
            // itself, not just a cookie.
            assertTrue(ok(withCookies(who, cookies)).contains("[user:;admin:NO;guest:NO]"), store);
        }
    }

    private static HttpURLConnection withCookies(String path, CharSequence cookies) throws IOException {
        HttpURLConnection c = open(path);
        c.setRequestProperty("Cookie", cookies.toString());
        return c;
    }

    // a request header added on the web service object is read in the service (a SOAP request there, not
    // on the calling page); the header the service adds to its response is read on the object
    @Test
    void soapHeadersGoFromTheClientToTheServiceAndBack() throws Exception {
        assertEquals("[YES:rose][seen][NO]", ok(open("/cfc/ws/header.cfm?port=" + port)).trim());
    }

    @Test
    void pageCreatesWebServiceObjectFromWsdlAndCallsIt() throws Exception {
        assertEquals("[5]", ok(open("/cfc/ws/create.cfm?port=" + port)).trim());
    }

    @Test
    void serverCfcRunsOnServerStartWhenTheServerStarts() throws Exception {
        assertEquals("[onServerStart]", ok(open("/cfc/serverstart.cfm")).trim());
    }

    // the WSDL is read from an application whose answers set HttpOnly session cookies
    @Test
    void webServiceOfAnApplicationWithSessionCookiesIsCalledByItsWsdl() throws Exception {
        assertEquals("[8]", ok(open("/cfc/wscookie/call.cfm?port=" + port)).trim());
    }

    @Test
    void restApplicationUnderAnApplicationCfmAnswersWithItsPathArgument() throws Exception {
        assertEquals("said hello", ok(open("/rest/cfcrestcfm/echo/hello")).trim());
    }

    private static String sessionCookies(HttpURLConnection c) {
        StringBuilder cookies = new StringBuilder();
        c.getHeaderFields().forEach((name, values) -> {
            if ("Set-Cookie".equalsIgnoreCase(name))
                values.forEach(v -> cookies.append(v.split(";", 2)[0]).append("; "));
        });
        return cookies.toString();
    }

    // sessionRotate under an Application.cfc: a new session id and new cookies, the session's values kept
    @Test
    void sessionRotateUnderAnApplicationCfcGivesANewSessionWithItsValues() throws Exception {
        HttpURLConnection first = open("/cfc/rotate/set.cfm");
        String old = ok(first).trim();
        HttpURLConnection rotate = withCookies("/cfc/rotate/rotate.cfm", sessionCookies(first));
        String html = ok(rotate).trim();
        String cookies = sessionCookies(rotate);
        // The answer of set.cfm is taken as a four-character prefix, the id and a closing ']';
        // substring keeps only the id.
        assertTrue(html.startsWith("[old:" + old.substring(4, old.length() - 1) + "]") && html.endsWith("[fruit:apple]"), html);
        assertTrue(cookies.contains("CFID=") && cookies.contains("CFTOKEN="), cookies);
        // The +5 skips the five characters of "[new:".
        String id = html.substring(html.indexOf("[new:") + 5, html.indexOf("][fruit"));
        // The new id must not appear anywhere in the old answer.
        assertTrue(!old.contains(id), html);
        // Only the cookies of the rotate answer are sent here, so reading the value proves it
        // moved to the new session.
        assertEquals("[id:" + id + "][fruit:apple]", ok(withCookies("/cfc/rotate/get.cfm", cookies)).trim());
    }

    // the same Application.cfc: its onAbort runs on cfabort, and this.javaSettings loads a class of its lib folder
    @Test
    void applicationCfcOnAbortRunsAndJavaSettingsLoadPathsAreRead() throws Exception {
        // Whitespace is stripped because the page output has line breaks around its tags.
        assertEquals("before[onAbort]", ok(open("/cfc/rotate/abort.cfm")).replaceAll("\\s", ""));
        assertEquals("[sprout3]", ok(open("/cfc/rotate/java.cfm")).trim());
    }

    // this.sessionTimeout as a decimal literal (days) is converted to seconds, so the session is on
    @Test
    void decimalSessionTimeoutKeepsTheSessionAcrossRequests() throws Exception {
        HttpURLConnection first = open("/onrequestapp/hits.cfm");
        assertEquals("[onRequest][hits:1]", ok(first).replaceAll("\\s", ""));
        // The cookies of the first answer make this the second request of the same session.
        assertEquals("[onRequest][hits:2]", ok(withCookies("/onrequestapp/hits.cfm", sessionCookies(first))).replaceAll("\\s", ""));
    }

    // script onRequest: include arguments.targetPage; includes the page the expression names
    @Test
    void scriptOnRequestIncludesTheTargetPageByExpression() throws Exception {
        assertTrue(ok(open("/onrequestapp/hits.cfm")).replaceAll("\\s", "").contains("[onRequest][hits:1]"));
    }

    @Test
    void structClearEmptiesSessionAndApplication() throws Exception {
        assertEquals("[onRequest][cart:NO;color:NO;counts:1,0]", ok(open("/onrequestapp/clear.cfm")).replaceAll("\\s", ""));
    }

    // a name without a value (?a=1&a=2&flag) is an empty URL variable and keeps the others
    @Test
    void urlParameterWithoutValueKeepsTheUrlScope() throws Exception {
        assertEquals("[onRequest][a:1,2][flag:][keys:a,flag][qs:a=1&a=2&flag]",
                ok(open("/onrequestapp/url.cfm?a=1&a=2&flag")).replaceAll("\\s", ""));
    }

    @Test
    void structCountOfUrlLeavesOutDeletedAndClearedVariables() throws Exception {
        assertEquals("[onRequest][count:1][keys:r][cleared:0]", ok(open("/onrequestapp/urlcount.cfm?q=1&r=2")).replaceAll("\\s", ""));
    }

    // an unscoped assignment in a function to the name of an argument sets the argument
    @Test
    void unscopedAssignmentToAnArgumentSetsTheArgument() throws Exception {
        assertEquals("[onRequest][changed][x!][NO][NO]", ok(open("/onrequestapp/argset.cfm")).replaceAll("\\s", ""));
    }

    // static { } runs once per component class; static.name in methods is the one variable of that class
    @Test
    void staticBlockAndStaticVariablesAreSharedByTheInstances() throws Exception {
        // The count rising across calls shows one static variable shared by all instances.
        assertEquals("[5][6][6][16][16][made:2]", ok(open("/cfc/static.cfm")).trim());
    }

    @Test
    void aReturnValueOfTheWrongTypeNamesTheFunctionAndTheType() throws Exception {
        assertEquals("[The value returned from the count function is not of type numeric.]", ok(open("/cfc/returntype.cfm")).trim());
    }

    // argumentCollection={"who":"ann"} in the URL, beside an argument of its own
    @Test
    void remoteMethodTakesItsArgumentsFromAJsonArgumentCollection() throws Exception {
        assertEquals("hi ann", ok(open("/cfc/Remote.cfc?method=hello&returnformat=plain&greeting=hi"
                + "&argumentCollection=%7B%22who%22%3A%22ann%22%7D")).trim());
    }

    // import cfc.lib.*; then new Helper() finds cfc/lib/Helper.cfc
    @Test
    void newFindsAComponentThroughAnImportedPackage() throws Exception {
        assertEquals("[helped][cfc.lib.Helper]", ok(open("/cfc/import.cfm")).trim());
    }

    // a property default is in VARIABLES from the start, also under a getter of the component's own
    @Test
    void propertyDefaultsAreSetWhenTheComponentIsCreated() throws Exception {
        assertEquals("[2][custom:T]", ok(open("/cfc/defaults.cfm")).trim());
    }

    // an attribute of the component that is not a constant leaves the names and values after it in their places
    @Test
    void metadataAfterANonConstantAttributeKeepsItsValues() throws Exception {
        assertEquals("[plain]", ok(open("/cfc/meta.cfm")).trim());
    }

    // this.mappings["/mylib"] finds components and included pages of the application only
    @Test
    void applicationMappingFindsComponentsAndIncludesOnlyInItsApplication() throws Exception {
        assertEquals("[thing][thing][piece]", ok(open("/mapapp/app/use.cfm")).trim());
        assertEquals("[Could not find the template mylib.Thing.]", ok(open("/mapapp/other/use.cfm")).trim());
    }

    // a component of a package that extends a dotted name found beside it gets a dotted parent name
    @Test
    void dottedParentBesideTheChildHasADottedFullName() throws Exception {
        assertEquals("[cfc.pkg.sub.Base]", ok(open("/cfc/extends.cfm")).trim());
    }

    // a WSDL with a binding but no service: its stubs hold no locator, and the service is not kept
    @Test
    void webServiceWithoutALocatorGivesTheDiscoveryErrorOnEachCall() throws Exception {
        String html = ok(open("/cfc/ws/noservice.cfm?port=" + port)).trim();
        // The message holds the WSDL address, so it depends on the port.
        String error = "[Service stub discovery error: name http://127.0.0.1:" + port + "/cfc/ws/NoService.wsdl, WSDL http://127.0.0.1:"
                + port + "/cfc/ws/NoService.wsdl.]";
        // The same error twice: because the service is not kept, the second call runs discovery
        // again and fails the same way.
        assertEquals(error + error, html);
    }
}
