package coldfusion.orm;

/**
 * Holds the ORM configuration of each application, by application name (see
 * hibernate.ConfigurationManager).
 */
public interface ConfigManager {

    /** The configuration of the named application, or null when it has none. */
    ORMConfiguration getConfiguration(String appName);
}
