/*
 * Factory contract that builds NoSQL service handles from a parameter object and checks connection
 * settings passed as a map.
 */
package coldfusion.nosql;

import java.util.Map;

public interface NoSQLFactory
{
  NoSQLServiceHandle getServiceHandle(Object paramObject);

  NoSQLServiceHandle getServiceHandle(Object paramObject, boolean paramBoolean);

  NoSQLServiceHandle getServiceHandle(Object paramObject, boolean paramBoolean, NoSQLPasswordDecryptor paramNoSQLPasswordDecryptor);

  String getName();

  boolean verifyConnection(Map paramMap);
}
