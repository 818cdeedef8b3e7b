/*
 * Declares a collection of SQL-expression field definitions belonging to a report, as a COM
 * interface reached through J-Integra. Members can be enumerated, fetched by int position or by
 * name, counted, added and deleted; each call can throw IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface ISQLExpressionFieldDefinitions  extends Serializable 
{
  /**
   * The IID constant pairs with this numeric marker; each DISPID name holds a member's dispatch
   * id.
   */
  final static int IIDaf376823_6120_4e28_96dd_63fd2dc27b7a = 1;
	final static int xxDummy = 0;
  final static String IID = "af376823-6120-4e28-96dd-63fd2dc27b7a";
  final static String DISPID__4_GET_NAME = "get_NewEnum";
  final static String DISPID_0_GET_NAME = "getItem";
  final static String DISPID_161_GET_NAME = "getCount";
  final static String DISPID_100_GET_NAME = "getParent";
  final static String DISPID_230_NAME = "add";
  final static String DISPID_377_NAME = "delete";
  final static String DISPID_750_NAME = "getItemByName";

  public Enumeration get_NewEnum()
    throws IOException, AutomationException;
  public ISQLExpressionFieldDefinition getItem(int index)
    throws IOException, AutomationException;
  public int getCount()
    throws IOException, AutomationException;
  public IReport getParent()
    throws IOException, AutomationException;
  /**
   * Unlike the running-total collection, add takes both a name and the expression text. delete
   * takes an untyped Object index.
   */
  public ISQLExpressionFieldDefinition add(String name, String text)
    throws IOException, AutomationException;
  public void delete(Object index)
    throws IOException, AutomationException;
  public ISQLExpressionFieldDefinition getItemByName(String name)
    throws IOException, AutomationException;

}
