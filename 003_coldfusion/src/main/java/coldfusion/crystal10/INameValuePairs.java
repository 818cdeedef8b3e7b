/*
 * Declares the Java side of a COM automation collection of named values: entries are added by name
 * and read back by name, counted, enumerated, and deleted singly or all at once.
 * INameValuePairsProxy implements each of these methods by forwarding the call to the remote
 * object.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface INameValuePairs
  extends Serializable
{
  /**
   * Its name repeats the IID string below, with underscores in place of hyphens.
   */
  public static final int IIDaf376860_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final String IID = "af376860-6120-4e28-96dd-63fd2dc27b7a";
  public static final int xxDummy = 0;
  /**
   * Each DISPID constant gives the Java method name that is bound to the number in the constant's
   * own name.
   */
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_230_NAME = "add";
  public static final String DISPID_377_NAME = "delete";
  public static final String DISPID_782_NAME = "deleteAll";
  public static final String DISPID_783_GET_NAME = "getNameIDs";

  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;

  /**
   * Values are read by name, while delete takes an Object, not a String.
   */
  public abstract Object getItem(String name)
    throws IOException, AutomationException;

  public abstract int getCount()
    throws IOException, AutomationException;

  public abstract void add(String name, Object value)
    throws IOException, AutomationException;

  public abstract void delete(Object index)
    throws IOException, AutomationException;

  public abstract void deleteAll()
    throws IOException, AutomationException;

  public abstract Object getNameIDs()
    throws IOException, AutomationException;
}
