/*
 * Declares the Java view of a COM collection of IParameterValue items: enumeration, indexed read,
 * count, add and delete, each of which can fail with IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IParameterValues extends Serializable

{
  public static final int IIDaf376858_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  
  public static final String IID = "af376858-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * These constants hold member names. IParameterValuesProxy uses them both to register its
   * descriptor and to call vtblInvoke, so one edit keeps both in step.
   */
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_230_NAME = "add";
  public static final String DISPID_377_NAME = "delete";
  
  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;
  
  public abstract IParameterValue getItem(int paramInt)
    throws IOException, AutomationException;
  
  public abstract int getCount()
    throws IOException, AutomationException;
  
  public abstract void add(IParameterValue paramIParameterValue)
    throws IOException, AutomationException;
  
  public abstract void delete(int paramInt)
    throws IOException, AutomationException;
}
