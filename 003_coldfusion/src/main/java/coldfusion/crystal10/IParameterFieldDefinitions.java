/*
 * Declares the Java view of a COM collection of parameter field definitions. Callers can enumerate
 * it, fetch an entry by index or by name with an optional subreport name, and read its count and
 * parent report. They can also add a definition from a name and an int value type, or delete one.
 * Every method can fail with IOException or AutomationException, and
 * IParameterFieldDefinitionsProxy implements each one over jintegra.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;
import java.util.Enumeration;

public interface IParameterFieldDefinitions extends Serializable
{
	public static final int IIDaf37681f_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	public static final String IID = "af37681f-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Each *_NAME constant gives the Java method name that the proxy reuses when it registers that
	 * member's descriptor.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public Enumeration get_NewEnum() throws IOException, AutomationException;

	public static final String DISPID_0_GET_NAME = "getItem";
	public IParameterFieldDefinition getItem(int index) throws IOException, AutomationException;

	public static final String DISPID_161_GET_NAME = "getCount";
	public int getCount() throws IOException, AutomationException;

	public static final String DISPID_100_GET_NAME = "getParent";
	public IReport getParent() throws IOException, AutomationException;

	public static final String DISPID_230_NAME = "add";
	public IParameterFieldDefinition add(String parameterName, int valueType) throws IOException, AutomationException;

	public static final String DISPID_377_NAME = "delete";
	public void delete(Object index) throws IOException, AutomationException;

	public static final String DISPID_750_NAME = "getItemByName";
	public IParameterFieldDefinition getItemByName(String name, Object subreportName) throws IOException, AutomationException;
}
