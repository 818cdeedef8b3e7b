/*
 * Declares the operations of a formula field definition as seen from Java: read-only kind, value
 * type, byte count, names and current, previous and next values, a read-write text, the owning
 * report, and a check call. Each method is paired with a constant whose name carries its dispatch
 * ID and whose value is the Java method name, so callers can map late-bound IDs to methods.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

public interface IFormulaFieldDefinition extends java.io.Serializable
{
  
  public static final int xxDummy = 0;
  public static final String IID = "af37680f-6120-4e28-96dd-63fd2dc27b7a";
  public static final int IIDaf37680f_6120_4e28_96dd_63fd2dc27b7a = 1;

  public static final String DISPID_101_GET_NAME = "getKind";
  public int getKind() throws java.io.IOException, AutomationException;
  public static final String DISPID_162_GET_NAME = "getValueType";
  public int getValueType() throws java.io.IOException, AutomationException;
  public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
  public short getNumberOfBytes() throws java.io.IOException, AutomationException;
  public static final String DISPID__800_GET_NAME = "getName";
  public java.lang.String getName() throws java.io.IOException, AutomationException;
  public static final String DISPID_121_GET_NAME = "getValue";
  public java.lang.Object getValue() throws java.io.IOException, AutomationException;
  public static final String DISPID_164_GET_NAME = "getFormulaFieldName";
  public java.lang.String getFormulaFieldName() throws java.io.IOException, AutomationException;
  public static final String DISPID_157_GET_NAME = "getText";
  public java.lang.String getText() throws java.io.IOException, AutomationException;
  /**
   * Shares dispatch ID 157 with getText: these are the GET and PUT forms of one property.
   */
  public static final String DISPID_157_PUT_NAME = "setText";
  public void setText(java.lang.String ppText) throws java.io.IOException, AutomationException;
  public static final String DISPID_100_GET_NAME = "getParent";
  public IReport getParent() throws java.io.IOException, AutomationException;
  public static final String DISPID_290_GET_NAME = "getPreviousValue";
  public java.lang.Object getPreviousValue() throws java.io.IOException, AutomationException;
  public static final String DISPID_291_GET_NAME = "getNextValue";
  public java.lang.Object getNextValue() throws java.io.IOException, AutomationException;
  /**
   * pBool and ppErrorString are arrays so the call can hand back a flag and a message through
   * their elements instead of through a return value.
   */
  public static final String DISPID_352_NAME = "check";
  public void check(boolean[] pBool, java.lang.String[] ppErrorString) throws java.io.IOException, AutomationException;
}
