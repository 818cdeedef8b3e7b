/*
 * Declares a serializable Java view of a COM connection property: a name, a localized name, a
 * description and an untyped value, all readable and writable, plus a read-only collection of
 * child properties. Constants map each dispatch id to the Java method name. Every method may throw
 * IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IConnectionProperty
  extends Serializable
{
  public static final int IIDaf376861_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  public static final String IID = "af376861-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID_784_GET_NAME = "getName";
  public static final String DISPID_784_PUT_NAME = "setName";
  public static final String DISPID_785_GET_NAME = "getLocalizedName";
  public static final String DISPID_785_PUT_NAME = "setLocalizedName";
  public static final String DISPID_786_GET_NAME = "getDescription";
  public static final String DISPID_786_PUT_NAME = "setDescription";
  /**
   * The value is the only entry whose dispatch id in the name is 0.
   */
  public static final String DISPID_0_GET_NAME = "getValue";
  public static final String DISPID_0_PUT_NAME = "setValue";
  public static final String DISPID_788_GET_NAME = "getChildProperties";
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  public abstract void setName(String paramString)
    throws IOException, AutomationException;
  
  public abstract String getLocalizedName()
    throws IOException, AutomationException;
  
  public abstract void setLocalizedName(String paramString)
    throws IOException, AutomationException;
  
  public abstract String getDescription()
    throws IOException, AutomationException;
  
  public abstract void setDescription(String paramString)
    throws IOException, AutomationException;
  
  /**
   * Value is untyped Object, unlike the three String-typed text properties, so callers must cast
   * the result.
   */
  public abstract Object getValue()
    throws IOException, AutomationException;
  
  public abstract void setValue(Object paramObject)
    throws IOException, AutomationException;
  
  /**
   * Read-only; child properties come back as an INameValuePairs collection and cannot be replaced
   * through a setter.
   */
  public abstract INameValuePairs getChildProperties()
    throws IOException, AutomationException;
}
