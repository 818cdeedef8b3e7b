/*
 * Adds no members of its own; it is a separate type that reuses the DDDatabaseService operations.
 */
package coldfusion.osgi.services;

public interface InformixDriverService  extends DDDatabaseService {

}
