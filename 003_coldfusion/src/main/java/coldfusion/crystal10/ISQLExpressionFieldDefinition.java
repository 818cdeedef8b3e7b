/*
 * Declares the operations of one SQL-expression field definition in a report, as a COM interface
 * reached through the J-Integra bridge. Every method can throw IOException for transport problems
 * or AutomationException for errors raised by the component. Callers use it through an
 * implementing proxy, which routes each method to the matching COM member.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface ISQLExpressionFieldDefinition  extends Serializable 
{
  /**
   * Identifies the interface; IID holds the same value in dashed form.
   */
  final static int IIDaf376817_6120_4e28_96dd_63fd2dc27b7a = 1;
	final static int xxDummy = 0;
  final static String IID = "af376817-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each constant pairs the dispatch id written in its name with the Java method that serves it.
   * Id 157 has both a GET and a PUT name, the getText and setText pair of one property.
   */
  final static String DISPID_101_GET_NAME = "getKind";
  final static String DISPID_162_GET_NAME = "getValueType";
  final static String DISPID_163_GET_NAME = "getNumberOfBytes";
  final static String DISPID__800_GET_NAME = "getName";
  final static String DISPID_121_GET_NAME = "getValue";
  final static String DISPID_100_GET_NAME = "getParent";
  final static String DISPID_290_GET_NAME = "getPreviousValue";
  final static String DISPID_291_GET_NAME = "getNextValue";
  final static String DISPID_383_GET_NAME = "getSQLExpressionFieldName";
  final static String DISPID_157_GET_NAME = "getText";
  final static String DISPID_157_PUT_NAME = "setText";
  final static String DISPID_384_NAME = "check";

  public int getKind()
    throws IOException, AutomationException;

  public int getValueType()
    throws IOException, AutomationException;

  public short getNumberOfBytes()
    throws IOException, AutomationException;

  public String getName()
    throws IOException, AutomationException;

  public Object getValue()
    throws IOException, AutomationException;

  public IReport getParent()
    throws IOException, AutomationException;

  public Object getPreviousValue()
    throws IOException, AutomationException;

  public Object getNextValue()
    throws IOException, AutomationException;

  public String getSQLExpressionFieldName()
    throws IOException, AutomationException;

  public String getText()
    throws IOException, AutomationException;

  public void setText(String ppText)
    throws IOException, AutomationException;

  /**
   * Returns nothing directly; pBool and ppErrorString are caller-supplied arrays that the proxy
   * hands to the bridge unchanged.
   */
  public void check(boolean[] pBool, String[] ppErrorString)
    throws IOException, AutomationException;


}
