/*
 * Declares a keyed collection that can be enumerated, looked up by string, counted, added to with
 * string keys, and cleared one entry at a time or all at once, along with its IID and a
 * dispatch-id name table.
 */
package coldfusion.crystal9;

public interface INameValuePairs extends java.io.Serializable
{
	public static final int xxDummy = 0;
	public static final int IIDaf376860_6120_4e28_96dd_63fd2dc27b7a = 1;

	/**
	 * The same identifier that the constant above embeds in its name, given here as a string.
	 */
	public static final String IID = "af376860-6120-4e28-96dd-63fd2dc27b7a";

	java.util.Enumeration get_NewEnum() throws java.io.IOException, com.linar.jintegra.AutomationException;

	Object getItem(String i) throws java.io.IOException, com.linar.jintegra.AutomationException;

	int getCount() throws java.io.IOException, com.linar.jintegra.AutomationException;

	void add(String i, Object v) throws java.io.IOException, com.linar.jintegra.AutomationException;

	void delete(Object i) throws java.io.IOException, com.linar.jintegra.AutomationException;

	void deleteAll() throws java.io.IOException, com.linar.jintegra.AutomationException;

	Object getNameIDs() throws java.io.IOException, com.linar.jintegra.AutomationException;

	/**
	 * Each constant's name embeds a dispatch id, and its value is the Java method name for that
	 * id; for example, id 0 maps to getItem and id 161 to getCount.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";
	public static final String DISPID_0_GET_NAME = "getItem";
	public static final String DISPID_161_GET_NAME = "getCount";
	public static final String DISPID_230_NAME = "add";
	public static final String DISPID_377_NAME = "delete";
	public static final String DISPID_782_NAME = "deleteAll";
	public static final String DISPID_783_GET_NAME = "getNameIDs";
}
