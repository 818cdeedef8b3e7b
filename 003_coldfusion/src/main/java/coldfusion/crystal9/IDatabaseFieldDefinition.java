/*
 * Declares a read-only COM interface for one database field, identified by IID. Every method is a
 * getter, covering the field's kind, value type, size, names, table alias, current, previous and
 * next values, and its owning report. The DISPID constants pair each dispatch id with its getter
 * name.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IDatabaseFieldDefinition
  extends Serializable
{
  public static final int IIDaf37680e_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "af37680e-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_162_GET_NAME = "getValueType";
  public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
  /**
   * Unlike the other constants, this name has a double underscore before its number, so refer to
   * it by this exact spelling.
   */
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID_121_GET_NAME = "getValue";
  public static final String DISPID_165_GET_NAME = "getDatabaseFieldName";
  /**
   * Uses dispatch id 100 for getParent, the same id IDatabase uses for its getParent that also
   * returns IReport.
   */
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_290_GET_NAME = "getPreviousValue";
  public static final String DISPID_291_GET_NAME = "getNextValue";
  public static final String DISPID_351_GET_NAME = "getTableAliasName";
  public static final String DISPID_369_GET_NAME = "getDatabaseFieldDisplayName";
  
  public abstract int getKind()
    throws IOException, AutomationException;
  
  public abstract int getValueType()
    throws IOException, AutomationException;
  
  /**
   * The byte count is a short, while getKind and getValueType return int.
   */
  public abstract short getNumberOfBytes()
    throws IOException, AutomationException;
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract Object getValue()
    throws IOException, AutomationException;
  
  public abstract String getDatabaseFieldName()
    throws IOException, AutomationException;
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  public abstract Object getPreviousValue()
    throws IOException, AutomationException;
  
  public abstract Object getNextValue()
    throws IOException, AutomationException;
  
  public abstract String getTableAliasName()
    throws IOException, AutomationException;
  
  public abstract String getDatabaseFieldDisplayName()
    throws IOException, AutomationException;
}
