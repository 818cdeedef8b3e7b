/*
 * Declares a NoSQL Service with three registries: datasources by name, cached query results, and
 * factories by database type. Datasources are added from a property map and can be listed,
 * fetched, verified and removed by name. Cached results are keyed by query details together with a
 * cache id and username, with a timespan. Factories are registered, looked up and removed by type,
 * and counted with or without the default.
 */
package coldfusion.server;

import coldfusion.nosql.NoSQLFactory;
import coldfusion.nosql.NoSQLQueryDetails;
import coldfusion.nosql.NoSQLServiceHandle;
import coldfusion.runtime.Array;

import java.io.Closeable;
import java.util.List;
import java.util.Map;

/**
 * Interface that represents a NoSql application server service. Used for
 * managing NoSQL datasources at runtime.
 * 
 */

public abstract interface NoSQLService extends Service {

  /**
   * Takes a raw property map and returns a Closeable, which the caller can close to release what
   * it opened.
   */
  public abstract Closeable setDataSource(Map<?, ?> dbProperties);

  public abstract Map<?, ?> getDatasources();

  public abstract List<String> getNames();

  /**
   * A handle is requested by datasource name together with a connection value of any type.
   */
  public abstract NoSQLServiceHandle getServiceHandle(String dbName,
      Object connValue);

  public abstract boolean verifyDatasource(String dbName);

  public abstract Map getDatasource(String dbName);

  public abstract Object removeDatasource(String datasource);

  /**
   * Lookup and store share query details, cache id and timespan; storing also records the record
   * count, the cachedwithin flag and the username.
   */
  public Object getCachedQuery(NoSQLQueryDetails details, String cacheid,
      Long timespan);

  public void setCachedQuery(NoSQLQueryDetails details, int recordsRetrieved,
      Object query, Long timespan, boolean cachedwithin, String cacheid,
      String username);

  /**
   * Two removal forms exist: by query details, or by the query object with its parameter Array.
   */
  public void removeCachedQuery(NoSQLQueryDetails details, String cacheid,
      String username);

  public void removeCachedQuery(Object query, String username, Array params,
      String cacheid);

  public void purgeQueryCache();

  public List<?> getCachedQueries();
  
  /**
   * Registration can fail with a ServiceException; removal and lookup are by type string only.
   */
  public void registerServiceFactory(NoSQLFactory factory)
      throws ServiceException;

  public void removeServiceFactory(String type);

  public NoSQLFactory getServiceFactory(String type);
  
  public boolean isValidNoSQLDBType(String type);

  public int getServiceFactoryCount();

  /**
   * The no-argument count differs from this one in whether the default factory is included.
   */
  public int getServiceFactoryCount(boolean includeDefault);
}
