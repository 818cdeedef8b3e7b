package coldfusion.server;

import coldfusion.runtime.Struct;
import coldfusion.sql.ParameterList;
import coldfusion.sql.Table;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * The data sources: their definitions and connections, the running of queries and stored
 * procedures against them, and the query cache.
 */
public abstract interface DataSourceService
  extends Service
{
  public abstract Map getDatasources();

  /**
   * Declares SQLException, so a lookup can fail with a checked error that callers must handle.
   */
  public abstract DataSource getDatasource(String dsn) throws SQLException;

  /**
   * The result reports whether the named data source was acted on.
   */
  public abstract boolean disableConnection(String dsn);

  /**
   * Runs a query; dsn is the data source name or a CFDataSource.
   */
  public abstract Table executeQuery(Connection con, String sql, ParameterList params, Integer rows, Integer timeout, Integer fetch, int[] rset_list, Object dsn, Struct clientInfo) throws SQLException;

  /**
   * Takes the large-object limits and flags directly in place of dsn. Only this query form has
   * disableAutogenKeys.
   */
  public abstract Table executeQuery(Connection con, String sql, ParameterList params, Integer rows, Integer timeout, Integer fetch, int[] rset_list, int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob, boolean disableAutogenKeys, Struct clientInfo) throws SQLException;

  /**
   * Runs a stored procedure; dsn is the data source name or a CFDataSource.
   */
  public abstract Table executeCall(Connection con, String sql, ParameterList params, int[] rset_rows, Integer timeout, Integer fetch, int[] rset_list, Object dsn, Struct clientInfo) throws SQLException;

  /**
   * The call counterpart of the form above, with the same limits in place of dsn and no
   * disableAutogenKeys.
   */
  public abstract Table executeCall(Connection con, String sql, ParameterList params, int[] rset_rows, Integer timeout, Integer fetch, int[] rset_list, int maxBlobSize, int maxClobSize, boolean useBlob, boolean useClob, Struct clientInfo) throws SQLException;

  public abstract Number getMaxQueryCount();

  /**
   * Takes a Number to match the getter, so a caller may pass any numeric box.
   */
  public abstract void setMaxQueryCount(Number count);

  public abstract List getCachedQueries();

  public abstract void purgeQueryCache();

  /**
   * The flag says whether the purge is broadcast; the no-argument form leaves that to the
   * implementation.
   */
  public abstract void purgeQueryCache(boolean broadcast);
}
