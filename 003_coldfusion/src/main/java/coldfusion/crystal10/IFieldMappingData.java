/*
 * Declares the Java contract for a COM field-mapping record with four properties: value type,
 * table name, field name and mapping-to field index. Each property has a getter and setter that
 * can fail with IOException or AutomationException. The DISPID_*_NAME constants tie each dispatch
 * id to the Java method name of its get or put, and IID holds the interface identifier.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IFieldMappingData extends Serializable
{
	int IIDaf376856_6120_4e28_96dd_63fd2dc27b7a = 1;
	int xxDummy = 0;
	String IID = "af376856-6120-4e28-96dd-63fd2dc27b7a";
	String DISPID_486_GET_NAME = "getValueType";
	String DISPID_486_PUT_NAME = "setValueType";
	String DISPID_487_GET_NAME = "getTableName";
	String DISPID_487_PUT_NAME = "setTableName";
	String DISPID_488_GET_NAME = "getFieldName";
	String DISPID_488_PUT_NAME = "setFieldName";
	String DISPID_489_GET_NAME = "getMappingToFieldIndex";
	String DISPID_489_PUT_NAME = "setMappingToFieldIndex";

	int getValueType() throws IOException,AutomationException;
	void setValueType(int p1) throws IOException,AutomationException;
	String getTableName() throws IOException,AutomationException;
	void setTableName(String p1) throws IOException,AutomationException;
	String getFieldName() throws IOException,AutomationException;
	void setFieldName(String p1) throws IOException,AutomationException;
	/**
	 * The mapping index is a short, so values outside the 16-bit signed range cannot be passed
	 * through this interface.
	 */
	short getMappingToFieldIndex() throws IOException,AutomationException;
	void setMappingToFieldIndex(short p1) throws IOException,AutomationException;
}
