/*
 * Declares a collection of field elements under its own IID: an enumeration, lookup by index
 * returning IFieldElement, a count, the owning text object, and add and delete;
 * IFieldElementsProxy implements it through J-Integra dispatch calls.
 */
package coldfusion.crystal10;

import java.io.Serializable;

public interface IFieldElements extends Serializable {

	public static final int IIDaf37680b_6120_4e28_96dd_63fd2dc27b7a = 1;

	public static final int xxDummy = 0;

	public static final String IID = "af37680b-6120-4e28-96dd-63fd2dc27b7a";

	/**
	 * Id -4 is written with a double underscore because a minus sign cannot appear in a Java
	 * identifier.
	 */
	public static final String DISPID__4_GET_NAME = "get_NewEnum";

	public static final String DISPID_0_GET_NAME = "getItem";

	public static final String DISPID_161_GET_NAME = "getCount";

	public static final String DISPID_100_GET_NAME = "getParent";

	public static final String DISPID_230_NAME = "add";

	public static final String DISPID_377_NAME = "delete";

	public java.util.Enumeration get_NewEnum() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public coldfusion.crystal10.IFieldElement getItem(int index)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public int getCount() throws java.io.IOException,
			com.linar.jintegra.AutomationException;

	public coldfusion.crystal10.ITextObject getParent()
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public void add(int position, java.lang.Object field)
			throws java.io.IOException, com.linar.jintegra.AutomationException;

	public void delete(int index) throws java.io.IOException,
			com.linar.jintegra.AutomationException;

}
