/*
 * Declares the operations of a collection of field definitions: enumeration, indexed lookup,
 * count, parent access, and add and delete of one Object. Every operation may throw IOException or
 * AutomationException.
 */
package coldfusion.crystal10;

public interface IFieldDefinitions extends java.io.Serializable {
	public static final int IIDaf376851_6120_4e28_96dd_63fd2dc27b7a = 1;
	public static final int xxDummy = 0;
	/**
	 * This id string is the same one that IFieldDefinitionsProxy registers and passes to Dispatch.
	 * Each DISPID constant below maps to the Java name of one member.
	 */
	public static final String IID = "af376851-6120-4e28-96dd-63fd2dc27b7a";
	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public static final String DISPID_0_GET_NAME = "getItem";
	public static final String DISPID_161_GET_NAME = "getCount";
	public static final String DISPID_100_GET_NAME = "getParent";
	public static final String DISPID_230_NAME = "add";
	public static final String DISPID_377_NAME = "delete";

	//methods
	public java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public IFieldDefinition getItem(int pIndex) throws java.io.IOException, com.linar.jintegra.AutomationException;
	public int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public IReportObject getParent() throws java.io.IOException, com.linar.jintegra.AutomationException;
	public void add(
		java.lang.Object pField) throws java.io.IOException,
		com.linar.jintegra.AutomationException;

	public void delete(
		java.lang.Object pField) throws java.io.IOException,
		com.linar.jintegra.AutomationException;
}
