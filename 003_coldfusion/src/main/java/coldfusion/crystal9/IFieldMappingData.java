/*
 * Declares a COM-bridged mapping entry that holds a value type, a table name, a field name and a
 * short index of the field it maps to. Each property is read and written through a getter/setter
 * pair that can fail with IOException or AutomationException, and the constants pair each dispatch
 * id's getter and setter with Java method names.
 */
package coldfusion.crystal9;

import com.linar.jintegra.AutomationException;

import java.io.IOException;
import java.io.Serializable;

public interface IFieldMappingData
		extends Serializable
{
	static final int IIDaf376856_6120_4e28_96dd_63fd2dc27b7a = 1;
	static final int xxDummy = 0;
	/**
	 * IFieldMappingDataProxy registers this same IID and passes it to its Dispatch constructors,
	 * so the two must change together.
	 */
	static final String IID = "af376856-6120-4e28-96dd-63fd2dc27b7a";
	static final String DISPID_486_GET_NAME = "getValueType";
	static final String DISPID_486_PUT_NAME = "setValueType";
	static final String DISPID_487_GET_NAME = "getTableName";
	static final String DISPID_487_PUT_NAME = "setTableName";
	static final String DISPID_488_GET_NAME = "getFieldName";
	static final String DISPID_488_PUT_NAME = "setFieldName";
	static final String DISPID_489_GET_NAME = "getMappingToFieldIndex";
	static final String DISPID_489_PUT_NAME = "setMappingToFieldIndex";
	
	public abstract int getValueType()
			throws IOException, AutomationException;

	public abstract void setValueType(int paramInt)
			throws IOException, AutomationException;

	public abstract String getTableName()
			throws IOException, AutomationException;

	public abstract void setTableName(String paramString)
			throws IOException, AutomationException;

	public abstract String getFieldName()
			throws IOException, AutomationException;

	public abstract void setFieldName(String paramString)
			throws IOException, AutomationException;

	public abstract short getMappingToFieldIndex()
			throws IOException, AutomationException;

	public abstract void setMappingToFieldIndex(short paramShort)
			throws IOException, AutomationException;
}
