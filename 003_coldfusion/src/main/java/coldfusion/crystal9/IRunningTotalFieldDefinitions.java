/*
 * Declares the Java contract for a COM collection of running-total field definitions: enumeration,
 * lookup by position or by name, count, parent report, and adding or deleting entries.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.Serializable;
import java.util.Enumeration;

public interface IRunningTotalFieldDefinitions extends Serializable
{

	static final int IIDaf376822_6120_4e28_96dd_63fd2dc27b7a = 1;

	static final int xxDummy = 0;
	/**
	 * Interface ID for this collection. It is a different string from the af376816 ID bound by
	 * IRunningTotalFieldDefinitionProxy.
	 */
	static final String IID = "af376822-6120-4e28-96dd-63fd2dc27b7a";

	// Methods:
	public Enumeration get_NewEnum() throws java.io.IOException, AutomationException;
	/**
	 * Each ..._NAME constant records the name of the method declared just above it, and the number
	 * in the constant's own name ties that method to its member.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";

	public IRunningTotalFieldDefinition getItem(int index) throws java.io.IOException, AutomationException;
	public static final String DISPID_0_GET_NAME = "getItem";

	public int getCount() throws java.io.IOException, AutomationException;
	public static final String DISPID_161_GET_NAME = "getCount";

	public IReport getParent() throws java.io.IOException, AutomationException;
	public static final String DISPID_100_GET_NAME = "getParent";

	public IRunningTotalFieldDefinition add(String name) throws java.io.IOException, AutomationException;
	public static final String DISPID_230_NAME = "add";

	public void delete(Object item) throws java.io.IOException, AutomationException;
	public static final String DISPID_377_NAME = "delete";

	public IRunningTotalFieldDefinition getItemByName(String name) throws java.io.IOException, AutomationException;
	public static final String DISPID_750_NAME = "getItemByName";

}
