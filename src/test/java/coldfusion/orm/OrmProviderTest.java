package coldfusion.orm;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import coldfusion.filter.FusionContext;
import coldfusion.orm.hibernate.ConfigurationManager;
import coldfusion.orm.hibernate.HibernateConfiguration;
import coldfusion.orm.hibernate.HibernateProvider;
import coldfusion.runtime.ApplicationScope;
import coldfusion.runtime.ApplicationScopeTracker;
import coldfusion.runtime.EventListeners;
import coldfusion.runtime.RuntimeServiceImpl;
import coldfusion.runtime.Struct;
import coldfusion.server.ServiceFactory;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ORM provider as the server starts it (CFService calls ORMProvider.init) and what it does
 * when an application starts.
 */
public class OrmProviderTest {

    /**
     * setApplicationSettings is called by reflection because it can't be called directly from this
     * test. The settings map stands for what Application.cfc would declare.
     */
    private static ApplicationScope application(String name, Map settings) throws Exception {
        ApplicationScope app = ApplicationScopeTracker.createApplication(name);
        // the application filter stores the Application.cfc settings in the scope
        Method set = ApplicationScope.class.getDeclaredMethod("setApplicationSettings", Map.class);
        set.setAccessible(true);
        set.invoke(app, settings);
        return app;
    }

    /** Application scopes are made in a request (FusionContext) of a running server. */
    @BeforeAll
    static void runtimeService(@TempDir Path dir) throws Exception {
        // The path is relative, so the tests must run from the project root.
        File root = new File("src/main/webapp/WEB-INF/cfusion");
        Path settings = dir.resolve("neo-runtime.xml");
        // The service gets a copy in the temporary directory, so whatever it does with its
        // settings file stays out of src/main.
        Files.copy(new File(root, "lib/neo-runtime.xml").toPath(), settings);
        RuntimeServiceImpl rt = new RuntimeServiceImpl(settings.toFile(), root.getAbsolutePath());
        rt.load();
        ServiceFactory.setRuntimeService(rt);
    }

    @BeforeEach
    void request() {
        // ApplicationScopeTracker.createApplication needs a current FusionContext on this thread.
        FusionContext.setCurrent(new FusionContext());
    }

    @AfterEach
    void noContext() {
        // Unbound after each test so one test's context is never seen by the next on the same
        // thread.
        FusionContext.setCurrent(null);
    }

    @Test
    void serverStartsTheHibernateProviderAsApplicationListener() {
        // Each test calls init itself, so the tests don't depend on their order.
        ORMProvider.init();
        ORMProvider provider = ORMProvider.getDefault();

        assertTrue(provider instanceof HibernateProvider);
        assertTrue(EventListeners.getApplicationEventListeners().contains(provider));
        assertTrue(EventListeners.getRequestEventListeners().contains(provider));
    }

    @Test
    void applicationWithoutOrmEnabledGetsNoConfiguration() throws Exception {
        ORMProvider.init();
        Struct settings = new Struct();
        settings.put("ormenabled", "false");
        ApplicationScope app = application("ormOffApp", settings);

        ((HibernateProvider) ORMProvider.getDefault()).beforeApplicationStart(app);

        assertNull(ConfigurationManager.getInstance().getConfiguration("ormOffApp"));
    }

    @Test
    void ormWithoutDatasourceFailsTheApplicationStart() throws Exception {
        ORMProvider.init();
        Struct settings = new Struct();
        // ormenabled is a string, read as a CFML boolean; "yes" turns ORM on, just as "false"
        // keeps it off above.
        settings.put("ormenabled", "yes");
        ApplicationScope app = application("ormNoDatasourceApp", settings);

        assertThrows(HibernateConfiguration.DatasourceUndefinedException.class,
                () -> ((HibernateProvider) ORMProvider.getDefault()).beforeApplicationStart(app));
        // A failed start must also leave no configuration under the application's name.
        assertNull(ConfigurationManager.getInstance().getConfiguration("ormNoDatasourceApp"));
    }
}
