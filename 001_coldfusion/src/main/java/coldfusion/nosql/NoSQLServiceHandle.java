/*
 * Closeable handle to a NoSQL service that reports its database type.
 */
package coldfusion.nosql;

import java.io.Closeable;

public abstract interface NoSQLServiceHandle extends Closeable
{
  public abstract String getDBType();
}
