/*
 * Declares the Java side of a COM database interface belonging to a report. It offers read access
 * to the tables, links and parent report, server log-on and log-off calls, data-source setup,
 * verification, driver conversion and a read-write dictionary location. Every method may throw
 * IOException or AutomationException from the bridged call. The string constants tie each Java
 * method name to a dispatch id carried in the constant's name.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

/**
 * Interface: IDatabase
 */
public interface IDatabase extends java.io.Serializable
{
  /**
   * Marker constant whose name repeats the interface id with underscores, following the same
   * pattern as IDatabaseFieldDefinition.
   */
  static final int IIDaf376818_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;

  /**
   * Interface id string in hyphenated form, matching the name of the marker constant above.
   */
  static final String IID = "af376818-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID constant maps the id number in its name to a Java method name. GET marks a
   * property read, PUT a property write and a bare NAME a method, so DictionaryLocation appears
   * twice, once for each direction, under the same number 723.
   */
  static final String DISPID_227_GET_NAME = "getTables";
  static final String DISPID_100_GET_NAME = "getParent";
  static final String DISPID_228_NAME = "logOnServer";
  static final String DISPID_229_NAME = "logOffServer";
  static final String DISPID_234_NAME = "setDataSource";
  static final String DISPID_322_NAME = "verify";
  static final String DISPID_650_GET_NAME = "getLinks";
  static final String DISPID_539_NAME = "addOLEDBSource";
  static final String DISPID_540_NAME = "addADOCommand";
  static final String DISPID_545_NAME = "logOnServerEx";
  static final String DISPID_723_GET_NAME = "getDictionaryLocation";
  static final String DISPID_723_PUT_NAME = "setDictionaryLocation";
  /**
   * logOnServerWithPrivateInfo takes a resource name and an untyped prop object. The other log-on
   * calls instead pass the DLL name, server and credentials as separate arguments.
   */
  static final String DISPID_725_NAME = "logOnServerWithPrivateInfo";
  static final String DISPID_721_NAME = "convertDatabaseDriver";

  /**
   * PROPERTY: Tables  
   *   getTables method 
   */
  IDatabaseTables getTables()
    throws
      java.io.IOException,
      AutomationException;

  /**
   * PROPERTY: Parent  
   *   getParent method 
   */
  IReport getParent()
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: logOnServer  
   */
  void logOnServer(String dllName, String mpts, Object location, Object userId, Object password)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: logOffServer  
   */
  void logOffServer(String dllName, String serverName, Object location, Object userId, Object password)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: setDataSource  
   */
  void setDataSource(Object newData, Object tag, Object table)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: verify  
   */
  void verify()
    throws
      java.io.IOException,
      AutomationException;

  /**
   * PROPERTY: Links  
   *   getLinks method 
   */
  ITableLinks getLinks()
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: addOLEDBSource  
   */
  void addOLEDBSource(String dataSource, String tag)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: addADOCommand  
   */
  void addADOCommand(Object connectionString, Object commandString)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: logOnServerEx  
   */
  void logOnServerEx(String dllName, String serverName, Object location, Object userId, Object password, Object description, Object options)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * PROPERTY: DictionaryLocation  
   *   getDictionaryLocation method 
   *   setDictionaryLocation method 
   */
  String getDictionaryLocation()
    throws
      java.io.IOException,
      AutomationException;

  /**
   * PROPERTY: DictionaryLocation 
   *   getDictionaryLocation method 
   *   setDictionaryLocation method 
   */
  void setDictionaryLocation(String dictionaryLocation)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: logOnServerWithPrivateInfo  
   */
  void logOnServerWithPrivateInfo(String resourceName, Object prop)
    throws
      java.io.IOException,
      AutomationException;

  /**
   * METHOD: convertDatabaseDriver  
   */
  void convertDatabaseDriver(String driver, boolean convertStripN)
    throws
      java.io.IOException,
      AutomationException;
}
