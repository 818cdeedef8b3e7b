package coldfusion.svc;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import coldfusion.lucene.SolrServiceImpl;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.security.Policy;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import solrstub.SolrStubServer;

/**
 * The services pages reach (search, caching, ram:// files, threads, runAsync, client variables, login,
 * WDDX/XML/JSON, locale functions, object bridges, cfexecute/cfregistry, sandboxes), each run from a
 * page of src/test/resources/svc under /svc/ in the web application started as mvn jetty:run starts it.
 * The Solr service's client talks to the Solr stand-in (stubs/solrstub) on a free loopback port, which
 * lib/neo-solr.xml of the web root copy names.
 */
class SvcServicesPagesTest {

    private static WebApp app;
    private static int port;
    private static SolrStubServer solr;
    private static Policy policy;

    /**
     * The sandbox of svc/sandbox/, in the form the security service reads from neo-security.xml: what
     * its pages may do, here everything a page needs but createObject of Java objects.
     */
    private static final String[][] SANDBOX = {
        { "java.io.FilePermission", "<<ALL FILES>>", "read,write,delete,execute" },
        { "java.util.PropertyPermission", "*", "read,write" },
        { "java.lang.RuntimePermission", "*", "" },
        { "java.lang.reflect.ReflectPermission", "*", "" },
        { "java.security.SecurityPermission", "*", "" },
        { "java.net.NetPermission", "*", "" },
        { "java.net.SocketPermission", "*", "connect,resolve" },
        { "java.io.SerializablePermission", "*", "" },
        { "java.sql.SQLPermission", "*", "" },
        { "coldfusion.tagext.GenericTagPermission", "*", "" },
        { "coldfusion.tagext.GenericTagPermission", "*-cfcookie", "" }, // with "*", cfcookie stays granted
        { "coldfusion.tagext.lang.ModulePermission", "*", "" },
        { "coldfusion.runtime.FunctionPermission", "*-createobject(java)", "" },
    };

    /** Turns sandboxes on in the copied neo-security.xml and adds the one of {@code dir}. */
    private static void sandbox(Path webapp, Path dir) throws IOException {
        Path settings = webapp.resolve("WEB-INF/cfusion/lib/neo-security.xml");
        StringBuilder perms = new StringBuilder();
        for (String[] p : SANDBOX)
            perms.append("<struct type='coldfusion.server.ConfigMap'><var name='class'><string>").append(p[0])
                .append("</string></var><var name='target'><string>").append(p[1].replace("<", "&lt;").replace(">", "&gt;"))
                .append("</string></var><var name='action'><string>").append(p[2]).append("</string></var></struct>");
        String contexts = "<var name='contexts'><struct type='coldfusion.server.ConfigMap'><var name='/'><struct type='coldfusion.server.ConfigMap'>"
            + "<var name='" + dir.toFile().getCanonicalPath() + "'><array length='" + SANDBOX.length + "'>" + perms
            + "</array></var></struct></var></struct></var>";
        String xml = new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
            .replace("<var name='sbs.security.enabled'><boolean value='false'/></var>", "<var name='sbs.security.enabled'><boolean value='true'/></var>")
            .replace("<var name='contexts'><struct type='coldfusion.server.ConfigMap'></struct></var>", contexts);
        Files.write(settings, xml.getBytes(StandardCharsets.UTF_8));
    }

    private static boolean pagesRun() {
        return WebApp.inBuild("coldfusion.server.j2ee.CFStartUpServlet", "coldfusion.runtime.CFPage");
    }

    @BeforeAll
    static void start() throws Exception {
        if (!pagesRun())
            return;
        Path webapp = WebApp.copy("svc");
        solr = new SolrStubServer("127.0.0.1", 0, "solr");
        solr.start();
        Path settings = webapp.resolve("WEB-INF/cfusion/lib/neo-solr.xml");
        Files.write(settings, new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)
                .replace("<number>8983.0</number>", "<number>" + solr.getPort() + ".0</number>").getBytes(StandardCharsets.UTF_8));
        Files.copy(webapp.resolve("svc/sandbox/createobject.cfm"), webapp.resolve("svc/createobject.cfm"));
        sandbox(webapp, webapp.resolve("svc/sandbox"));
        // Sandboxes are checked by the JVM's security manager, which the server runs under with its
        // own code granted everything (BasicPolicy hands every other class to this policy).
        policy = Policy.getPolicy();
        Policy.setPolicy(new Policy() {
            @Override
            public PermissionCollection getPermissions(CodeSource codesource) {
                Permissions all = new Permissions();
                all.add(new AllPermission());
                return all;
            }

            @Override
            public boolean implies(ProtectionDomain domain, Permission permission) {
                return true;
            }
        });
        System.setSecurityManager(new SecurityManager());
        app = WebApp.start(webapp);
        port = app.port();
        // the search tags' Utils keeps, in a static, the Solr service of the first web application this JVM started
        Field held = Class.forName("coldfusion.tagext.search.Utils").getDeclaredField("solrService");
        held.setAccessible(true);
        ((SolrServiceImpl) held.get(null)).setSolrPort(solr.getPort());
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
        if (solr != null)
            solr.stop();
        if (policy != null) {
            System.setSecurityManager(null);
            Policy.setPolicy(policy);
        }
    }

    private static String page(String page) throws IOException {
        return page(page, null, null);
    }

    /** Fetches a page sending {@code cookies}; the cookies it sets are added to {@code setCookies}. */
    private static String page(String page, String cookies, List<String> setCookies) throws IOException {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = app.open("/svc/" + page);
        if (cookies != null)
            c.setRequestProperty("Cookie", cookies);
        String html = WebApp.body(c, 200);
        if (setCookies != null && c.getHeaderFields().get("Set-Cookie") != null)
            for (String cookie : c.getHeaderFields().get("Set-Cookie"))
                setCookies.add(cookie.split(";", 2)[0]);
        return html.replaceAll("\\s+", " ");
    }

    @Test
    void collectionIndexAndSearchOverLucene() throws Exception {
        String html = page("search.cfm");
        assertTrue(html.contains("found=1;key=r1;") && html.contains("none=0;"), html);
        assertTrue(html.contains("custom=k1;url=/garden/a.txt;") && html.contains("afterdelete=0;"), html);
        assertTrue(html.contains("deleted=") && !html.contains("still there;"), html);
    }

    @Test
    void luceneSearchWhoseCriteriaDoNotParseLeavesNoIndexFileOpen() throws Exception {
        String html = page("searchbad.cfm");
        assertTrue(html.contains("refused;"), html);
        String dir = html.replaceAll(".*dir=([^;]*);.*", "$1");
        // the files of the collection this process still holds open (Linux: /proc/self/fd)
        List<String> open = new ArrayList<>();
        try (java.util.stream.Stream<Path> fds = Files.list(Path.of("/proc/self/fd"))) {
            fds.forEach(fd -> { try { open.add(Files.readSymbolicLink(fd).toString()); } catch (IOException gone) { } });
        }
        open.removeIf(f -> !f.startsWith(dir));
        assertTrue(open.isEmpty(), open.toString());
    }

    @Test
    void collectionIndexSearchAndDeleteOverSolr() throws Exception {
        String html = page("solr.cfm");
        assertTrue(html.contains("listed=solrcoll; updated=2;"), html);
        assertTrue(html.contains("found=1;key=r1;title=Zebras;searched=2; both=4; none=0;"), html);
        assertTrue(html.contains("afterdelete=0;"), html);
        assertTrue(html.contains("tree=1;treekey=k3;"), html);
    }

    @Test
    void solrPathIndexOfADirectoryKeyWithATrailingSlash() throws Exception {
        String html = page("solrpath.cfm");
        assertTrue(html.contains("found=1;url=/site/a.txt;"), html);
    }

    @Test
    void existingSolrCollectionAndDeletedCollectionGiveTheSearchErrors() throws Exception {
        String html = page("solrerrors.cfm");
        assertTrue(html.contains("twice=Solr collection exists: collection solrtwice.;"), html);
        assertTrue(html.contains("gone=The collection does not exist: name solrtwice.;"), html);
        assertFalse(html.contains("created twice;") || html.contains("still there;"), html);
    }

    @Test
    void verityCollectionAndIndexReachTheEngineAndGiveItsErrors() throws Exception {
        String html = page("verity.cfm");
        assertTrue(html.contains("create=The search service is not available:") && html.contains("index=The search service is not available:"), html);
        assertFalse(html.contains("created;") || html.contains("indexed;"), html);
    }

    @Test
    void objectCacheCleared() throws Exception {
        assertTrue(page("objectcache.cfm").contains("objectcache cleared;"));
    }

    @Test
    void ramFilesWrittenReadAndDeleted() throws Exception {
        String html = page("ram.cfm");
        assertTrue(html.contains("read=in memory;exists=YES;") && html.contains("after=NO;"), html);
    }

    @Test
    void ramDirectoryWithAFileIsNotReportedDeleted() throws Exception {
        String html = page("ramdir.cfm");
        assertTrue(html.contains("refused;") && html.contains("exists=YES;"), html);
    }

    @Test
    void threadRunAndJoinGivesItsOutput() throws Exception {
        String html = page("thread.cfm");
        assertTrue(html.contains("status=COMPLETED;result=42;out=from thread;"), html);
    }

    @Test
    void threadJoinWaitsForTheValueAndThreadTerminateEndsAThread() throws Exception {
        String html = page("threadfn.cfm");
        assertTrue(html.contains("v=joined;COMPLETED;RUNNING;terminated=TERMINATED;"), html);
    }

    @Test
    void threadThatThrowsEndsTerminatedWithItsError() throws Exception {
        String html = page("threaderror.cfm");
        assertTrue(html.contains("status=TERMINATED;error=thread boom;"), html);
    }

    @Test
    void missingProgramAndMissingRamFileGiveErrors() throws Exception {
        String html = page("execmissing.cfm");
        assertTrue(html.contains("refused=") && html.contains("missing="), html);
        assertFalse(html.contains("ran;") || html.contains("read;"), html);
    }

    @Test
    void loginGivesUserAndRolesUntilLogout() throws Exception {
        String html = page("login.cfm?pw=secret");
        assertTrue(html.contains("user=alice;admin=YES;guest=NO;") && html.contains("after=;"), html);
    }

    @Test
    void loginWithAWrongPasswordIsRefused() throws Exception {
        String html = page("login.cfm?pw=wrong");
        assertTrue(html.contains("refused;") && html.contains("user=;admin=NO;"), html);
    }

    @Test
    void basicLoginKeepsAColonInThePassword() throws Exception {
        assumeTrue(pagesRun(), "the start-up chain and the page compiler are not in the build yet");
        HttpURLConnection c = app.open("/svc/loginbasic.cfm");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("alice:se:cret".getBytes(StandardCharsets.UTF_8)));
        String html = WebApp.body(c, 200);
        assertTrue(html.contains("name=alice;password=se:cret;"), html);
    }

    private static String hmac(String algorithm, String message, String key) throws Exception {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(message.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02X", b));
        return hex.toString();
    }

    @Test
    void hmacCsrfTokenBCryptHashAndRolesOfTheLoggedInUser() throws Exception {
        String html = page("session/security.cfm");
        assertTrue(html.contains("md5=" + hmac("HmacMD5", "garden gate", "k3y") + ";sha256=" + hmac("HmacSHA256", "garden gate", "k3y") + ";"), html);
        assertTrue(html.contains("csrf=YES,NO,NO;") && html.contains("bcrypt=YES,NO;") && html.contains("scrypt=YES,NO;"), html);
        assertTrue(html.contains("roles=admin,editor;any=YES,NO;"), html);
    }

    @Test
    void wddxXmlAndJsonRoundTrips() throws Exception {
        String html = page("data.cfm");
        assertTrue(html.contains("wddx=Ann-3-2;") && html.contains("xml=1-b;") && html.contains("json=Ann-3-2;"), html);
    }

    @Test
    void javaObjectsAndBridgesWithoutAHost() throws Exception {
        String html = page("java.cfm");
        assertTrue(html.contains("java=abcd42;len=6;"), html);
        assertTrue(html.contains("com error=Object:COM object instantiation error.;") && html.contains("net error=Application:The dot net class is not found: class name System.Text.StringBuilder.;"), html);
        assertFalse(html.contains("com made;") || html.contains("net made;"), html);
    }

    @Test
    void executeAndRegistry() throws Exception {
        String html = page("exec.cfm");
        assertTrue(html.contains("exec=hello exec;") && html.contains("reg=blue;"), html);
    }

    @Test
    void registryGetAllOfAMissingBranchIsAnError() throws Exception {
        String html = page("regmissing.cfm");
        assertTrue(html.contains("error=Cannot open branch HKEY_LOCAL_MACHINE\\Software\\SvcNoSuchBranch;"), html);
    }

    @Test
    void runAsyncThenGivesTheValueAndAFailureReachesItsHandler() throws Exception {
        String html = page("async.cfm");
        assertTrue(html.contains("async=42;") && html.matches(".*handled=handled [^;]*async boom;.*") && html.matches(".*raised=[^;]*async raised;.*"), html);
        assertFalse(html.contains("not raised;"), html);
    }

    @Test
    void runAsyncPoolKeepsACoreSizeThatFitsTheDefaultedMaxSize() throws Exception {
        String html = page("asyncpool.cfm");
        assertTrue(html.contains("value=1;core=8;max=10;"), html);
    }

    @Test
    void clientVariableKeptAcrossRequestsWithItsCookies() throws Exception {
        List<String> cookies = new ArrayList<>();
        String first = page("client/visit.cfm", null, cookies);
        assertTrue(first.contains("visits=1;"), first);
        String second = page("client/visit.cfm", String.join("; ", cookies), cookies);
        assertTrue(second.contains("visits=2;"), second + " cookies " + cookies);
    }

    @Test
    void localeFunctionsFormatAndParseForGerman() throws Exception {
        String html = page("locale.cfm");
        assertTrue(html.contains("locale=German (Standard);num=1.234,50;parse=1234.5;date=3. Dezember 2026;cur=1234.5/1234.5;"), html);
    }

    @Test
    void sandboxRefusesCreateObjectJavaOnlyInItsDirectory() throws Exception {
        String outside = page("createobject.cfm");
        assertTrue(outside.contains("java=made;"), outside);
        String inside = page("sandbox/createobject.cfm");
        assertTrue(inside.contains("refused=Security:") && inside.contains("createobject(java)") && !inside.contains("java=made;"), inside);
    }

    @Test
    void sandboxRunsATagThatOneOfItsTwoTagEntriesGrants() throws Exception {
        String html = page("sandbox/cookie.cfm");
        assertTrue(html.contains("cookie=set;"), html);
    }

    @Test
    void luceneCollectionListedAndNonAsciiWordOfAUtf8FileFound() throws Exception {
        String html = page("lucenelist.cfm");
        assertTrue(html.contains("listed=lucene;docs=1;") && html.contains("found=1;"), html);
    }

    @Test
    void wddxJava2jsWritesTheScriptAsCfml2jsDoes() throws Exception {
        String html = page("wddxjs.cfm");
        assertTrue(html.contains("js=who = \"Ann\";"), html);
    }
}
