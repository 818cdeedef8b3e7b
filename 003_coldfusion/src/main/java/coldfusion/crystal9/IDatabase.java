/*
 * Declares the Java side of a COM interface, identified by IID, for a report's database access. It
 * covers tables and links, server logon and logoff, adding OLE DB and ADO sources, setting a data
 * source, verification, the dictionary location and driver conversion. The constants record each
 * member's dispatch id next to the Java method name that stands for it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IDatabase
  extends Serializable
{
  /**
   * The IID is repeated in this constant's name with hyphens replaced by underscores.
   */
  public static final int IIDaf376818_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "af376818-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID_n constant holds the Java name for dispatch id n. _GET_ and _PUT_ mark the read
   * and write sides of one property, as id 723 shows with getDictionaryLocation and
   * setDictionaryLocation. Names without either mark plain methods.
   */
  public static final String DISPID_227_GET_NAME = "getTables";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_228_NAME = "logOnServer";
  public static final String DISPID_229_NAME = "logOffServer";
  public static final String DISPID_234_NAME = "setDataSource";
  public static final String DISPID_322_NAME = "verify";
  public static final String DISPID_650_GET_NAME = "getLinks";
  public static final String DISPID_539_NAME = "addOLEDBSource";
  public static final String DISPID_540_NAME = "addADOCommand";
  public static final String DISPID_545_NAME = "logOnServerEx";
  public static final String DISPID_723_GET_NAME = "getDictionaryLocation";
  public static final String DISPID_723_PUT_NAME = "setDictionaryLocation";
  public static final String DISPID_725_NAME = "logOnServerWithPrivateInfo";
  public static final String DISPID_721_NAME = "convertDatabaseDriver";
  
  public abstract IDatabaseTables getTables()
    throws IOException, AutomationException;
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  /**
   * databaseName, userId and password are typed Object, while dllName and serverName are String.
   * logOffServer declares the same five arguments.
   */
  public abstract void logOnServer(String dllName, String serverName, Object databaseName, Object userId, Object password)
    throws IOException, AutomationException;
  
  public abstract void logOffServer(String dllName, String serverName, Object databaseName, Object userId, Object password)
    throws IOException, AutomationException;
  
  public abstract void setDataSource(Object data, Object dataTag, Object tableNumber)
    throws IOException, AutomationException;
  
  public abstract void verify()
    throws IOException, AutomationException;
  
  public abstract ITableLinks getLinks()
    throws IOException, AutomationException;
  
  public abstract void addOLEDBSource(String connectionString, String tableName)
    throws IOException, AutomationException;
  
  public abstract void addADOCommand(Object connection, Object command)
    throws IOException, AutomationException;
  
  /**
   * Takes logOnServer's five arguments plus serverType and connectionString, both typed Object.
   */
  public abstract void logOnServerEx(String dllName, String serverName, Object databaseName, Object userId, Object password, Object serverType, Object connectionString)
    throws IOException, AutomationException;
  
  public abstract String getDictionaryLocation()
    throws IOException, AutomationException;
  
  public abstract void setDictionaryLocation(String location)
    throws IOException, AutomationException;
  
  public abstract void logOnServerWithPrivateInfo(String dllName, Object privateInfo)
    throws IOException, AutomationException;
  
  public abstract void convertDatabaseDriver(String dllName, boolean convert)
    throws IOException, AutomationException;
}
