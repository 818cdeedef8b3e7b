/*
 * Adds no members of its own and takes every operation from DDDatabaseService.
 */
package coldfusion.osgi.services;

public interface DB2DriverService extends DDDatabaseService{

}
