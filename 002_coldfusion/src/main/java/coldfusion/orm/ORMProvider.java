package coldfusion.orm;

import coldfusion.filter.FusionContext;

/**
 * The ORM implementation the server runs with. init() sets it up when the server starts
 * (CFService.setupORM); getDefault() hands it out afterwards, null before init or when the
 * implementation cannot be loaded.
 */
public abstract class ORMProvider {

    private static final String DEFAULT_PROVIDER = "coldfusion.orm.hibernate.HibernateProvider";

    private static ORMProvider defaultProvider;

    /**
     * The null check under the lock makes the provider once; later calls do nothing.
     */
    public static synchronized void init() {
        if (defaultProvider == null) {
            try {
                // Loaded by name, so a server without the class still starts, with getDefault
                // returning null.
                defaultProvider = (ORMProvider) Class.forName(DEFAULT_PROVIDER).getDeclaredConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                // No ORM implementation in this server: getDefault stays null.
            } catch (ReflectiveOperationException e) {
                // defaultProvider stays null here, so a later init tries again.
                throw new RuntimeException(e);
            }
        }
    }

    public static ORMProvider getDefault() {
        return defaultProvider;
    }

    public abstract ConfigManager getConfigManager();

    /**
     * The configuration of the current request's application, or null when it has none.
     */
    public ORMConfiguration getCurrentConfiguration() {
        // The application is taken from the current request's FusionContext.
        String appName = FusionContext.getCurrent().getApplicationName();
        return getConfigManager().getConfiguration(appName);
    }

    /** The persistence manager of the configuration, made on first use. */
    public abstract PersistenceManager getPersistenceManager(ORMConfiguration config);

    public abstract SessionManager getSessionManager();

    /** Drops the ORM set-up of the named application and builds it again. */
    public abstract void reloadORMForApplication(String applicationName);

    /**
     * The persistence manager of the current request's application, or null when it has no ORM
     * configuration.
     */
    public PersistenceManager getCurrentPersistenceManager() {
        ORMConfiguration config = getCurrentConfiguration();
        // getPersistenceManager is never called with a null configuration.
        return config == null ? null : getPersistenceManager(config);
    }
}
