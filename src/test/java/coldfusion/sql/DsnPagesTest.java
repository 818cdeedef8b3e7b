package coldfusion.sql;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pages of src/test/resources/dsn (under /dsn/) run in the web application from the program's
 * start against the datasources of lib/neo-datasource.xml: cfpg (PostgreSQL) and cfmaria (MariaDB)
 * on loopback, database cftest, user cfuser (.ci/run sets them up). Skipped when a server is not
 * reachable.
 */
class DsnPagesTest {

    private static WebApp app;
    private static int port;

    private static boolean reachable(int dbPort) {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", dbPort), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        if (!reachable(5432) && !reachable(3306))
            return;
        app = WebApp.start(WebApp.copy("dsn"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static String body(HttpURLConnection c) throws IOException {
        return WebApp.body(c);
    }

    private static String page(int dbPort, String page) throws IOException {
        return post(dbPort, page, null);
    }

    private static String post(int dbPort, String page, String form) throws IOException {
        assumeTrue(reachable(dbPort), "no database server on 127.0.0.1:" + dbPort);
        HttpURLConnection c = app.open("/dsn/" + page);
        if (form != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return WebApp.body(c, 200);
    }

    @Test
    void odbcSettingsGiveTheServerInTheUrl() {
        java.util.Map<String, Object> m = new java.util.HashMap<>(java.util.Map.of("name", "odbcds", "DRIVER", "odbc",
                "timeout", 20, "interval", 420, "disable", false, "disable_blob", false, "disable_clob", false,
                "buffer", 64000, "blob_buffer", 64000, "disable_autogenkeys", false));
        m.put("urlmap", new java.util.HashMap<>(java.util.Map.of("host", "dbhost", "sendStringParametersAsUnicode", "false")));
        String url = new DataSourceDef(m).getUrl();
        assertTrue(url.contains("Server=dbhost;"), url);
    }

    @Test
    void selectThroughThePooledDataSource() throws Exception {
        assertTrue(page(5432, "select.cfm").contains("two=2;rows=1"));
    }

    @Test
    void mariaDbQuery() throws Exception {
        String html = page(3306, "maria.cfm");
        assertTrue(html.contains("answer=42;") && html.contains("MariaDB"), html);
    }

    @Test
    void badStatementGivesTheDatabaseError() throws Exception {
        String html = page(5432, "bad.cfm");
        assertTrue(html.contains("database error:") && html.contains("state=42601"), html);
    }

    @Test
    void insertUpdateAndSelectWithQueryParams() throws Exception {
        String html = page(5432, "crud.cfm");
        assertTrue(html.contains("updated=1;apple=10;pear=25;") && html.contains("sql=update dsn_items"), html);
    }

    @Test
    void cachedWithinGivesTheCachedResult() throws Exception {
        String html = page(5432, "cached.cfm");
        assertTrue(html.contains("first=before,NO;second=before,YES;fresh=after,NO;"), html);
    }

    @Test
    void transactionCommitsAndRollsBack() throws Exception {
        String html = page(5432, "transaction.cfm");
        assertTrue(html.contains("failed;") && html.trim().endsWith("ids=1;"), html);
    }

    @Test
    void storedProcWithOutParamsAndResultSet() throws Exception {
        String html = page(5432, "storedproc.cfm");
        assertTrue(html.contains("doubled=42;label=n21;rows=3;sq=1;4;9;"), html);
    }

    @Test
    void insertAndUpdateFromFormFields() throws Exception {
        page(5432, "insertupdate.cfm");
        assertTrue(post(5432, "insertupdate.cfm", "step=insert&id=7&firstname=Ada&city=London").contains("Ada in London"));
        String html = post(5432, "insertupdate.cfm", "step=update&id=7&firstname=Bob&city=Paris");
        assertTrue(html.contains("Ada in Paris"), html);
    }

    @Test
    void dbInfoVersionAndColumns() throws Exception {
        String html = page(5432, "dbinfo.cfm");
        assertTrue(html.contains("product=PostgreSQL;") && html.toLowerCase().contains("columns=id;title;"), html);
    }

    @Test
    void queryOfQueriesOverDatabaseResults() throws Exception {
        String html = page(5432, "qoq.cfm");
        assertTrue(html.contains("Ada=15;Bob=7;"), html);
    }

    @Test
    void expressionsInQuerySqlAreEvaluated() throws Exception {
        String html = page(5432, "hashsql.cfm");
        assertTrue(html.contains("answer=42;name=O'Brien;hash=#;"), html);
    }

    @Test
    void insertResultCarriesTheGeneratedKey() throws Exception {
        String html = page(3306, "genkeys.cfm");
        assertTrue(html.contains("count=1;key=1;key2=2;"), html);
    }

    @Test
    void queryExecuteReturnTypeStruct() throws Exception {
        String html = page(5432, "returnstruct.cfm");
        assertTrue(html.contains("rows=3;last=3;recordCount=3;"), html);
    }

    @Test
    void forInOverQueryGivesNullAsEmptyString() throws Exception {
        String html = page(5432, "rownull.cfm");
        assertTrue(html.contains("1=[];2=[5];"), html);
    }
}
