/*
 * Declares a collection of IParameterValueInfo entries addressed by an int index, with
 * enumeration, a count, appending an existing entry and deletion by index. Unlike
 * IParameterFieldDefinitions, its add takes an already built object and returns nothing, and its
 * delete takes an int instead of an Object.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IParameterValueInfos extends Serializable
{
	public static final int IIDaf37685a_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	public static final String IID = "af37685a-6120-4e28-96dd-63fd2dc27b7a";

	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public Enumeration get_NewEnum() throws IOException, AutomationException;

	public static final String DISPID_0_GET_NAME = "getItem";
	public IParameterValueInfo getItem(int parmIndex) throws IOException, AutomationException;

	public static final String DISPID_161_GET_NAME = "getCount";
	public int getCount() throws IOException, AutomationException;

	public static final String DISPID_230_NAME = "add";
	public void add(IParameterValueInfo paramValueInfoObj) throws IOException, AutomationException;

	public static final String DISPID_377_NAME = "delete";
	public void delete(int parmIndex) throws IOException, AutomationException;
}
