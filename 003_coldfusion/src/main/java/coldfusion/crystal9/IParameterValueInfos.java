/*
 * Declares the Java view of a COM collection of IParameterValueInfo entries that can be
 * enumerated, indexed, counted, added to and deleted from. Unlike IParameterFieldDefinitions, add
 * takes an existing entry and returns nothing, delete takes an int index rather than an Object,
 * and there is no parent or by-name lookup.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IParameterValueInfos
  extends Serializable
{
  public static final int IIDaf37685a_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  public static final String IID = "af37685a-6120-4e28-96dd-63fd2dc27b7a";
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_230_NAME = "add";
  public static final String DISPID_377_NAME = "delete";
  
  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;
  
  public abstract IParameterValueInfo getItem(int index)
    throws IOException, AutomationException;
  
  public abstract int getCount()
    throws IOException, AutomationException;
  
  public abstract void add(IParameterValueInfo valueInfo)
    throws IOException, AutomationException;
  
  public abstract void delete(int index)
    throws IOException, AutomationException;
}
