/*
 * Declares the operations of a SQL expression field definition as seen through COM: its kind,
 * value type, byte size, name, current, previous and next values, owning report, and expression
 * text. The text can be read, set, and checked. Every method can throw IOException or
 * AutomationException, because implementations such as ISQLExpressionFieldDefinitionProxy forward
 * each call to a COM object.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface ISQLExpressionFieldDefinition
  extends Serializable
{
  public static final int IIDaf376817_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * The interface ID string that the proxy's constructors and its static registration use to bind
   * to this interface.
   */
  public static final String IID = "af376817-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID constant holds the name of a Java method declared below. getText and setText share
   * the 157 part of their constant names, one as GET and one as PUT.
   */
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_162_GET_NAME = "getValueType";
  public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID_121_GET_NAME = "getValue";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_290_GET_NAME = "getPreviousValue";
  public static final String DISPID_291_GET_NAME = "getNextValue";
  public static final String DISPID_383_GET_NAME = "getSQLExpressionFieldName";
  public static final String DISPID_157_GET_NAME = "getText";
  public static final String DISPID_157_PUT_NAME = "setText";
  public static final String DISPID_384_NAME = "check";
  
  public abstract int getKind()
    throws IOException, AutomationException;
  
  public abstract int getValueType()
    throws IOException, AutomationException;
  
  public abstract short getNumberOfBytes()
    throws IOException, AutomationException;
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract Object getValue()
    throws IOException, AutomationException;
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  public abstract Object getPreviousValue()
    throws IOException, AutomationException;
  
  public abstract Object getNextValue()
    throws IOException, AutomationException;
  
  public abstract String getSQLExpressionFieldName()
    throws IOException, AutomationException;
  
  public abstract String getText()
    throws IOException, AutomationException;
  
  public abstract void setText(String text)
    throws IOException, AutomationException;
  
  /**
   * The method returns nothing, so its outcome reaches the caller only through the arrays passed
   * in. The proxy hands these arrays unchanged to vtblInvoke, so the caller must supply arrays
   * with at least one element.
   */
  public abstract void check(boolean[] valid, String[] errorString)
    throws IOException, AutomationException;
}
