/*
 * Declares the Java view of a COM automation collection of parameter field definitions, identified
 * by the IID constant. The collection can be enumerated, indexed, counted, asked for its owning
 * report, grown with add, shrunk with delete and searched by name within an optional subreport.
 * Every method may throw IOException or AutomationException, and IParameterFieldDefinitionsProxy
 * implements it.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IParameterFieldDefinitions
  extends Serializable
{
  public static final int IIDaf37681f_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  public static final String IID = "af37681f-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID constant pairs the number embedded in its name with the Java method name that
   * serves that member.
   */
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_230_NAME = "add";
  public static final String DISPID_377_NAME = "delete";
  public static final String DISPID_750_NAME = "getItemByName";
  
  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;
  
  public abstract IParameterFieldDefinition getItem(int index)
    throws IOException, AutomationException;
  
  public abstract int getCount()
    throws IOException, AutomationException;
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  public abstract IParameterFieldDefinition add(String parameterName, int valueType)
    throws IOException, AutomationException;
  
  public abstract void delete(Object index)
    throws IOException, AutomationException;
  
  public abstract IParameterFieldDefinition getItemByName(String name, Object subreportName)
    throws IOException, AutomationException;
}
