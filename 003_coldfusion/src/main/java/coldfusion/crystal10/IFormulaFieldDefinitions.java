/*
 * Declares a collection of formula field definitions: an Enumeration over its members, lookup by
 * int index or by name, a count, the owning report, and add and delete operations. As in the
 * single-definition interface, each method sits beside a constant whose name carries its dispatch
 * ID and whose value is the Java method name.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

public interface IFormulaFieldDefinitions extends java.io.Serializable
{
  
  public static final int xxDummy = 0;
  public static final String IID = "af37681e-6120-4e28-96dd-63fd2dc27b7a";
  public static final int IIDaf37681e_6120_4e28_96dd_63fd2dc27b7a = 1;

  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public java.util.Enumeration get_NewEnum() throws java.io.IOException, AutomationException;
  public static final String DISPID_0_GET_NAME = "getItem";
  public IFormulaFieldDefinition getItem(int index) throws java.io.IOException, AutomationException;
  public static final String DISPID_161_GET_NAME = "getCount";
  public int getCount() throws java.io.IOException, AutomationException;
  public static final String DISPID_100_GET_NAME = "getParent";
  public IReport getParent() throws java.io.IOException, AutomationException;
  public static final String DISPID_230_NAME = "add";
  /**
   * Takes the new field's name and formula text and returns the created definition.
   */
  public IFormulaFieldDefinition add(java.lang.String name, java.lang.String formula) throws java.io.IOException, AutomationException;
  public static final String DISPID_377_NAME = "delete";
  public void delete(java.lang.Object uniqueName) throws java.io.IOException, AutomationException;
  public static final String DISPID_750_NAME = "getItemByName";
  public IFormulaFieldDefinition getItemByName(java.lang.String name) throws java.io.IOException, AutomationException;
}
