/*
 * Declares a COM collection of SQL expression field definitions: enumeration, lookup by index or
 * by name, count, owning report, and add and delete. Here add takes both a name and the expression
 * text, while IRunningTotalFieldDefinitions.add takes only a name.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface ISQLExpressionFieldDefinitions
  extends Serializable
{
  public static final int IIDaf376823_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final int xxDummy = 0;
  /**
   * The interface ID string a proxy would use to bind to this collection.
   */
  public static final String IID = "af376823-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each DISPID constant holds the name of the Java method declared below that it stands for.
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
  
  public abstract ISQLExpressionFieldDefinition getItem(int index)
    throws IOException, AutomationException;
  
  public abstract int getCount()
    throws IOException, AutomationException;
  
  public abstract IReport getParent()
    throws IOException, AutomationException;
  
  public abstract ISQLExpressionFieldDefinition add(String name, String text)
    throws IOException, AutomationException;
  
  /**
   * index is typed Object rather than int, so the value is handed to the COM side as given.
   */
  public abstract void delete(Object index)
    throws IOException, AutomationException;
  
  public abstract ISQLExpressionFieldDefinition getItemByName(String name)
    throws IOException, AutomationException;
}
