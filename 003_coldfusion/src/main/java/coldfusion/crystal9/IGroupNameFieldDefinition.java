/*
 * Java view of a COM group-name field definition interface. Every member reads a value from the
 * definition or its owning report, except the condition formula, which can also be set. Each call
 * may throw IOException or AutomationException.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;

public interface IGroupNameFieldDefinition extends java.io.Serializable {
	/**
	 * Maps each dispatch ID, which is embedded in the constant name, to its Java method name. ID
	 * 760 is the only one with both a GET and a PUT name, matching the formula getter and setter.
	 */
	static final String IID = "af376813-6120-4e28-96dd-63fd2dc27b7a", DISPID_101_GET_NAME = "getKind", DISPID_162_GET_NAME = "getValueType", DISPID_163_GET_NAME = "getNumberOfBytes", DISPID__800_GET_NAME = "getName", DISPID_121_GET_NAME = "getValue", DISPID_190_GET_NAME = "getGroupNameFieldName", DISPID_100_GET_NAME = "getParent", DISPID_290_GET_NAME = "getPreviousValue", DISPID_291_GET_NAME = "getNextValue", DISPID_220_GET_NAME = "getGroupNumber", DISPID_760_GET_NAME = "getGroupNameConditionFormula", DISPID_760_PUT_NAME = "setGroupNameConditionFormula";

	static final int IIDaf376813_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;

	int getKind() throws IOException, AutomationException;

	int getValueType() throws IOException, AutomationException;

	short getNumberOfBytes() throws IOException, AutomationException;

	String getName() throws IOException, AutomationException;

	Object getValue() throws IOException, AutomationException;

	String getGroupNameFieldName() throws IOException, AutomationException;
	
	IReport getParent() throws IOException, AutomationException;

	Object getPreviousValue() throws IOException, AutomationException;

	Object getNextValue() throws IOException, AutomationException;

	short getGroupNumber() throws IOException, AutomationException;

	String getGroupNameConditionFormula() throws IOException, AutomationException;

	void setGroupNameConditionFormula(String pVal) throws IOException, AutomationException;

}
