package coldfusion.orm;

/**
 * Persists the components of one application's ORM configuration (see
 * hibernate.HibernatePersistenceManager); ORMProvider hands out one per configuration.
 */
public interface PersistenceManager {
}
