package coldfusion.orm;

/**
 * The ORM configuration of one application (see hibernate.HibernateConfiguration).
 */
public interface ORMConfiguration {

    /** The mapping of the named component, or null when it is not mapped. */
    CFCMetadata getCFCMetadata(String cfcName);
}
