/*
 * Declares the collection of database field definitions that a table exposes: an enumeration,
 * lookup by index or by name, the count and the owning IDatabaseTable.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IDatabaseFieldDefinitions extends Serializable
{
  public static final int IIDaf37681d_6120_4e28_96dd_63fd2dc27b7a = 1;
  static final int xxDummy = 0;
  public static final String IID = "af37681d-6120-4e28-96dd-63fd2dc27b7a";
  /**
   * Each constant pairs a member, identified in the constant's name, with the Java method that
   * serves it; the proxy registers these same methods under IID.
   */
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_750_NAME = "getItemByName";

  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;

  public abstract IDatabaseFieldDefinition getItem(int index)
    throws IOException, AutomationException;

  public abstract int getCount()
    throws IOException, AutomationException;

  public abstract IDatabaseTable getParent()
    throws IOException, AutomationException;

  public abstract IDatabaseFieldDefinition getItemByName(String name)
    throws IOException, AutomationException;
}
