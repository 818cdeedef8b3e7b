/*
 * Declares the operations on one database table used by a report: its name and location, its
 * fields as an IDatabaseFieldDefinitions collection, its parent IDatabase, logon and session
 * credentials, connection details and a connectivity test. Every method declares IOException and
 * AutomationException, so callers must handle both on each call.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IDatabaseTable extends Serializable
{
  public static final int IIDaf37681a_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  /**
   * Identifies this interface; the field-definition collection proxy uses the same string when
   * describing what its getParent returns.
   */
  public static final String IID = "af37681a-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID constant pairs a member with its Java method. A getter and setter of one property
   * share the number in the constant's name, as with getName and setName, getDllName and
   * setDllName, or the connect buffer string pair.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID__800_PUT_NAME = "setName";
  public static final String DISPID_231_GET_NAME = "getLocation";
  public static final String DISPID_231_PUT_NAME = "setLocation";
  public static final String DISPID_232_GET_NAME = "getFields";
  public static final String DISPID_233_NAME = "setPrivateData";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_234_NAME = "setDataSource";
  public static final String DISPID_312_GET_NAME = "getDllName";
  public static final String DISPID_313_GET_NAME = "getDecriptiveName";
  public static final String DISPID_314_GET_NAME = "getLogOnServerName";
  public static final String DISPID_315_GET_NAME = "getLogOnDatabaseName";
  public static final String DISPID_316_GET_NAME = "getLogOnUserID";
  public static final String DISPID_317_GET_NAME = "getSessionUserID";
  public static final String DISPID_318_NAME = "testConnectivity";
  public static final String DISPID_319_NAME = "setLogOnInfo";
  public static final String DISPID_320_NAME = "setSessionInfo";
  public static final String DISPID_382_GET_NAME = "getDatabaseType";
  public static final String DISPID_651_NAME = "checkDifferences";
  public static final String DISPID_652_GET_NAME = "getSubLocation";
  public static final String DISPID_654_NAME = "setTableLocation";
  public static final String DISPID_653_GET_NAME = "getConnectBufferString";
  public static final String DISPID_653_PUT_NAME = "setConnectBufferString";
  public static final String DISPID_312_PUT_NAME = "setDllName";
  public static final String DISPID_789_GET_NAME = "getConnectionProperties";

  public abstract String getName()
    throws IOException, AutomationException;

  public abstract void setName(String name)
    throws IOException, AutomationException;

  public abstract String getLocation()
    throws IOException, AutomationException;

  public abstract void setLocation(String location)
    throws IOException, AutomationException;

  /**
   * Returns the field collection, whose own getParent leads back to an IDatabaseTable, giving a
   * two-way path between a table and its fields.
   */
  public abstract IDatabaseFieldDefinitions getFields()
    throws IOException, AutomationException;

  /**
   * Takes an int tag followed by the data, while setDataSource takes the data first and an Object
   * tag second.
   */
  public abstract void setPrivateData(int dataTag, Object data)
    throws IOException, AutomationException;

  public abstract IDatabase getParent()
    throws IOException, AutomationException;

  public abstract void setDataSource(Object data, Object dataTag)
    throws IOException, AutomationException;

  public abstract String getDllName()
    throws IOException, AutomationException;

  public abstract String getDecriptiveName()
    throws IOException, AutomationException;

  public abstract String getLogOnServerName()
    throws IOException, AutomationException;

  public abstract String getLogOnDatabaseName()
    throws IOException, AutomationException;

  public abstract String getLogOnUserID()
    throws IOException, AutomationException;

  public abstract String getSessionUserID()
    throws IOException, AutomationException;

  public abstract boolean testConnectivity()
    throws IOException, AutomationException;

  /**
   * Only serverName is typed as String; the database name, user id and password are Object, unlike
   * setSessionInfo, which takes two Strings.
   */
  public abstract void setLogOnInfo(String serverName, Object databaseName, Object userId, Object password)
    throws IOException, AutomationException;

  public abstract void setSessionInfo(String userId, String password)
    throws IOException, AutomationException;

  public abstract int getDatabaseType()
    throws IOException, AutomationException;

  public abstract void checkDifferences(int[] differences, Object[] reserved)
    throws IOException, AutomationException;

  public abstract String getSubLocation()
    throws IOException, AutomationException;

  /**
   * Takes location, sub-location and connect buffer string together, while setLocation and
   * setConnectBufferString each take one of them alone.
   */
  public abstract void setTableLocation(String location, String subLocation, String connectBufferString)
    throws IOException, AutomationException;

  public abstract String getConnectBufferString()
    throws IOException, AutomationException;

  public abstract void setConnectBufferString(String connectBufferString)
    throws IOException, AutomationException;

  public abstract void setDllName(String dllName)
    throws IOException, AutomationException;

  /**
   * Returns connection properties as an INameValuePairs collection, separate from the single
   * connect buffer string.
   */
  public abstract INameValuePairs getConnectionProperties()
    throws IOException, AutomationException;
}
