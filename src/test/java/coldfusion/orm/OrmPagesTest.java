package coldfusion.orm;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import coldfusion.WebApp;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Pages of src/test/resources/orm (under /orm/): an application with ormenabled on the cfpg
 * datasource (PostgreSQL on loopback, see DsnPagesTest) and two related persistent components.
 * Skipped when PostgreSQL is not reachable.
 */
class OrmPagesTest {

    private static WebApp app;
    private static int port;

    /**
     * A one-second connect to PostgreSQL's port on loopback stands in for "the database is up";
     * any IOException, including a timeout, counts as unreachable.
     */
    private static boolean reachable() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress("127.0.0.1", 5432), 1000);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @BeforeAll
    static void start() throws Exception {
        // Without the database, app stays null; each test is then skipped in page() before app is
        // touched, and stop() leaves the null alone.
        if (!reachable())
            return;
        app = WebApp.start(WebApp.copy("orm"));
        port = app.port();
    }

    @AfterAll
    static void stop() throws Exception {
        if (app != null)
            app.stop();
    }

    private static String page(String page) throws IOException {
        // Checked again for every test, so a missing database skips the test instead of failing it
        // on a null app.
        assumeTrue(reachable(), "no PostgreSQL on 127.0.0.1:5432");
        return app.page("/orm/" + page);
    }

    @Test
    void entitiesSavedLoadedRelatedAndQueried() throws Exception {
        String html = page("entities.cfm");
        assertTrue(html.contains("pk=Ada;filter=1:Dusk:Ada;hql=Dusk,Sunrise,;"), html);
    }

    @Test
    void loadOfAnUnmappedEntityGivesMappingNotFound() throws Exception {
        String html = page("unknown.cfm");
        assertTrue(html.contains("Mapping for component Painter not found."), html);
    }

    // EntityNew makes the entity with its properties set; EntitySave stores it as a row
    @Test
    void entityNewThenEntitySaveStoresARow() throws Exception {
        String html = page("entitynew.cfm");
        assertTrue(html.contains("row=1:Eve;pk=Eve;"), html);
    }
}
