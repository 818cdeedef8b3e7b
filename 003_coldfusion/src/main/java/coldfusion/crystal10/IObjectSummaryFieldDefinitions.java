/*
 * Declares a COM automation collection of summary field definitions that is addressed by int
 * index: it can be enumerated, counted, read and deleted by index, extended with add, and asked
 * for its parent report object. IObjectSummaryFieldDefinitionsProxy implements it.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface IObjectSummaryFieldDefinitions
  extends Serializable
{
  /**
   * Its name repeats the IID string below, with underscores in place of hyphens.
   */
  public static final int IIDaf376852_6120_4e28_96dd_63fd2dc27b7a = 1;
  public static final String IID = "af376852-6120-4e28-96dd-63fd2dc27b7a";
  public static final int xxDummy = 0;
  public static final String DISPID__4_GET_NAME = "get_NewEnum";
  public static final String DISPID_0_GET_NAME = "getItem";
  public static final String DISPID_161_GET_NAME = "getCount";
  public static final String DISPID_100_GET_NAME = "getParent";
  public static final String DISPID_230_NAME = "add";
  public static final String DISPID_377_NAME = "delete";

  public abstract Enumeration get_NewEnum()
    throws IOException, AutomationException;

  /**
   * Items are read and deleted by int index, while add accepts any Object.
   */
  public abstract ISummaryFieldDefinition getItem(int index)
    throws IOException, AutomationException;

  public abstract int getCount()
    throws IOException, AutomationException;

  public abstract IReportObject getParent()
    throws IOException, AutomationException;

  public abstract void add(Object summaryField)
    throws IOException, AutomationException;

  public abstract void delete(int index)
    throws IOException, AutomationException;
}
