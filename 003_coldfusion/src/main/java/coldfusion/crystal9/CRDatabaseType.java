package coldfusion.crystal9;

import java.io.Serializable;

/**
 * Specifies the type of database Crystal will use to access data, either a standard database or SQL database
 */
public interface CRDatabaseType extends Serializable {

  /**
   *  Specifies a standard database
   */
  public static final int crStandardDatabase = 1;

  /**
   *  Specifies an SQL Database
   */
  public static final int crSQLDatabase = 2;
}
