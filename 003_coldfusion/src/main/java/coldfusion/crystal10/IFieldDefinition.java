/*
 * Exposes read-only facts about one field: its kind and value type as ints, its byte size as a
 * short, its name, its current, previous and next values as untyped Objects, a use count, and an
 * IReport from getParent. No setters are declared, and every call can throw IOException or
 * AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public abstract interface IFieldDefinition
  extends Serializable
{
  public static final int IIDaf37680d_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  public static final String IID = "af37680d-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID_101_GET_NAME = "getKind";
  public static final String DISPID_162_GET_NAME = "getValueType";
  public static final String DISPID_163_GET_NAME = "getNumberOfBytes";
  public static final String DISPID__800_GET_NAME = "getName";
  public static final String DISPID_121_GET_NAME = "getValue";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_290_GET_NAME = "getPreviousValue";
  public static final String DISPID_291_GET_NAME = "getNextValue";
  public static final String DISPID_161_GET_NAME = "getUseCount";
  
  public abstract int getKind()
    throws IOException, AutomationException;
  
  public abstract int getValueType()
    throws IOException, AutomationException;
  
  public abstract short getNumberOfBytes()
    throws IOException, AutomationException;
  
  public abstract String getName()
    throws IOException, AutomationException;
  
  /**
   * The Object result carries no static type, so callers test it with instanceof before casting;
   * getValueType is the only method here that reports the type, and it does so as a number.
   */
  public abstract Object getValue()
    throws IOException, AutomationException;
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  public abstract Object getPreviousValue()
    throws IOException, AutomationException;
  
  public abstract Object getNextValue()
    throws IOException, AutomationException;
  
  public abstract int getUseCount()
    throws IOException, AutomationException;
}
