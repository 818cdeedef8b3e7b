/*
 * Declares the collection of summary field definitions that belong to a report, reached through
 * the same COM bridge as ISummaryFieldDefinition. It offers an enumeration, lookup by index, a
 * count, the owning report, and add and delete. add returns an ISummaryFieldDefinition whose
 * properties can then be changed through that interface's setters.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public abstract interface ISummaryFieldDefinitions extends Serializable {
	public static final int IIDaf376821_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	public static final String IID = "af376821-6120-4e28-96dd-63fd2dc27b7a";

	public abstract Enumeration get_NewEnum()
			throws IOException, AutomationException;

	public abstract ISummaryFieldDefinition getItem(int index)
			throws IOException, AutomationException;

	public abstract int getCount() throws IOException, AutomationException;

	public abstract IReport getParent() throws IOException, AutomationException;

	/**
	 * kind and summaryType are plain ints and field and secondaryField are Objects. Nothing on
	 * this interface checks them, so bad values surface as an exception from the call.
	 */
	public abstract ISummaryFieldDefinition add(int kind, Object field,
			int summaryType, Object secondaryField) throws IOException, AutomationException;

	public abstract void delete(Object item)
			throws IOException, AutomationException;

	/**
	 * Same scheme as the single-definition interface: the number in each name is the dispatch id
	 * served by the named method.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public static final String DISPID_0_GET_NAME = "getItem";
	public static final String DISPID_161_GET_NAME = "getCount";
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_230_NAME = "add";
	public static final String DISPID_377_NAME = "delete";
}
