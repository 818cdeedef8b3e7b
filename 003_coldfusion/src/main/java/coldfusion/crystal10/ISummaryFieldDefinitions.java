/*
 * Declares a collection of summary field definitions. It offers enumeration, indexed lookup, a
 * count and the parent report, plus add, which returns the new ISummaryFieldDefinition, and
 * delete. Index, kind and position are ints, while field, options and the item to delete are
 * untyped Objects that the compiler cannot check.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface ISummaryFieldDefinitions extends Serializable {
	  public abstract Enumeration get_NewEnum () throws IOException, AutomationException;
	  public abstract ISummaryFieldDefinition getItem (int index) throws IOException, AutomationException;
	  public abstract int getCount () throws IOException, AutomationException;
	  public abstract IReport getParent () throws IOException, AutomationException;
	  public abstract ISummaryFieldDefinition add (int kind, Object field, int position, Object options) throws IOException, AutomationException;
	  public abstract void delete (Object item) throws IOException, AutomationException;

	  static final int xxDummy = 0;
	  /**
	   * This identifier differs from ISummaryFieldDefinition.IID, so the collection and its
	   * elements bind as separate interfaces.
	   */
	  static final String IID = "af376821-6120-4e28-96dd-63fd2dc27b7a";
	  static final int IIDaf376821_6120_4e28_96dd_63fd2dc27b7a = 1;
	  static final String DISPID__4_GET_NAME = "get_NewEnum";
	  static final String DISPID_0_GET_NAME = "getItem";
	  static final String DISPID_161_GET_NAME = "getCount";
	  static final String DISPID_100_GET_NAME = "getParent";
	  static final String DISPID_230_NAME = "add";
	  static final String DISPID_377_NAME = "delete";
	}
