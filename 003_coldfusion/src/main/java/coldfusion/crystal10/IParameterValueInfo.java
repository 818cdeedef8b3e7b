/*
 * Declares a named entry that holds a parameter values collection. Both the name and the
 * IParameterValues object have a getter and a setter, and IParameterValueInfoProxy implements them
 * over COM.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IParameterValueInfo extends Serializable
{
	public static final int IIDaf376859_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	public static final String IID = "af376859-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * The read and write constants for the collection share one id in their names.
	 */
	public static final String DISPID_729_GET_NAME = "getParameterValues";
	public static final String DISPID_729_PUT_NAME = "setParameterValues";
	public IParameterValues getParameterValues() throws IOException, AutomationException;
	public void setParameterValues(IParameterValues ppValues) throws IOException, AutomationException;

	public static final String DISPID_730_GET_NAME = "getParameterName";
	public static final String DISPID_730_PUT_NAME = "setParameterName";
	public String getParameterName() throws IOException, AutomationException;
	public void setParameterName(String pParameterName) throws IOException, AutomationException;
}
