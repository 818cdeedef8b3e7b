/*
 * Declares a read-only view of a database field in a report over COM: its kind, value type, byte
 * size, names and alias, parent report, and current, previous and next values. Every method is a
 * getter that may throw IOException or AutomationException. The constants pair each getter with a
 * dispatch id carried in the constant's name.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

/**
 * Interface: IDatabaseFieldDefinition
 */
public interface IDatabaseFieldDefinition extends java.io.Serializable
{
  /**
   * Marker constant whose name repeats the interface id with underscores, following the same
   * pattern as IDatabase.
   */
  static final int IIDaf37680e_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;

  /**
   * Hyphenated interface id string matching the name of that marker constant.
   */
  static final String IID = "af37680e-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * All eleven constants end in GET_NAME, consistent with the interface declaring only getters and
   * no setters or methods.
   */
  static final String DISPID_101_GET_NAME = "getKind";
  static final String DISPID_162_GET_NAME = "getValueType";
  static final String DISPID_163_GET_NAME = "getNumberOfBytes";
  static final String DISPID__800_GET_NAME = "getName";
  /**
   * getValue, getPreviousValue and getNextValue return plain Object, unlike the typed getters for
   * kind, size and names, so callers must check the runtime type themselves.
   */
  static final String DISPID_121_GET_NAME = "getValue";
  static final String DISPID_165_GET_NAME = "getDatabaseFieldName";
  static final String DISPID_100_GET_NAME = "getParent";
  static final String DISPID_290_GET_NAME = "getPreviousValue";
  static final String DISPID_291_GET_NAME = "getNextValue";
  static final String DISPID_351_GET_NAME = "getTableAliasName";
  static final String DISPID_369_GET_NAME = "getDatabaseFieldDisplayName";


  /**
   * PROPERTY: Kind  
   *   getKind method 
   */
  int getKind()
    throws
      java.io.IOException,
      AutomationException;

    /**
     * PROPERTY: ValueType 
     *   getValueType method 
     */
    int getValueType()
      throws
        java.io.IOException,
        AutomationException;


    /**
     * PROPERTY: NumberOfBytes 
     *   getNumberOfBytes method 
     */
    short getNumberOfBytes()
      throws
        java.io.IOException,
        AutomationException;


    /**
     * PROPERTY: Name 
     *   getName method 
     */
    String getName()
      throws
        java.io.IOException,
        AutomationException;


    /**
     * PROPERTY: Value 
     *   getValue method 
     */
    Object getValue()
      throws
        java.io.IOException,
        AutomationException;


    /**
     * PROPERTY: DatabaseFieldName 
     *   getDatabaseFieldName method 
     */
    String getDatabaseFieldName()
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
     * PROPERTY: PreviousValue 
     *   getPreviousValue method 
     */
    Object getPreviousValue()
      throws
        java.io.IOException,
        AutomationException;

    /**
     * PROPERTY: NextValue 
     *   getNextValue method 
     */
    Object getNextValue()
      throws
        java.io.IOException,
        AutomationException;


    /**
     * PROPERTY: TableAliasName 
     *   getTableAliasName method 
     */
    String getTableAliasName()
      throws
        java.io.IOException,
        AutomationException;

    /**
     * PROPERTY: DatabaseFieldDisplayName 
     *   getDatabaseFieldDisplayName method 
     */
    String getDatabaseFieldDisplayName()
      throws
        java.io.IOException,
        AutomationException;

}
