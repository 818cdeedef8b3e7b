/*
 * Declares one parameter value as a start value, an end value, a flag telling whether it is a
 * range, and an int range-info setting, each with a getter and a setter. Start and end are untyped
 * Object, and every call can fail with IOException or AutomationException.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IParameterValue extends Serializable
{
	public static final int IIDaf376857_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	public static final String IID = "af376857-6120-4e28-96dd-63fd2dc27b7a";

	public static final String DISPID_732_GET_NAME = "getStartValue";
	public static final String DISPID_732_PUT_NAME = "setStartValue";
	public Object getStartValue() throws IOException, AutomationException;
	public void setStartValue(Object pStartValue) throws IOException, AutomationException;

	public static final String DISPID_726_GET_NAME = "getEndValue";
	public static final String DISPID_726_PUT_NAME = "setEndValue";
	public Object getEndValue() throws IOException, AutomationException;
	public void setEndValue(Object pEndValue) throws IOException, AutomationException;

	/**
	 * The boolean property pairs isRangeValue with setRangeValue under one dispatch constant,
	 * unlike the get/set prefixes of the other properties.
	 */
	public static final String DISPID_727_GET_NAME = "isRangeValue";
	public static final String DISPID_727_PUT_NAME = "setRangeValue";
	public boolean isRangeValue() throws IOException, AutomationException;
	public void setRangeValue(boolean pRangeValue) throws IOException, AutomationException;

	public static final String DISPID_728_GET_NAME = "getRangeInfo";
	public static final String DISPID_728_PUT_NAME = "setRangeInfo";
	public int getRangeInfo() throws IOException, AutomationException;
	public void setRangeInfo(int pRangeInfo) throws IOException, AutomationException;
}
